/*
 * Shows the employer's privilege tab by asking the server for a certification status and filling
 * one FrameLayout with a matching view. Each time the fragment resumes or is shown again,
 * requestAuthStatus posts a query, and handleAuthStatusResult parses the reply and hands the
 * status to showCertifyStatusView. Status "2" starts two more requests in a row, VIP services and
 * then VIP price, and the last reply swaps a child VipServicesFragment into the container. Every
 * view shares fl_container, which onCreateView must set before any load method or request callback
 * runs.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnebex.client.R;
import com.galnebex.client.activity.AuthenticationActivity;
import com.galnebex.client.bean.VipServiceNetBean;
import com.galnebex.client.bean.VipServicePriceListBean;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDEmployerQueryAuthStatus;
import com.galnebex.client.bean.gson.DDEmployerQueryAuthStatusData;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DDMainBossPrivilegeFragment extends Fragment {
    private static final String TAG = "PrivilegeFragment";
    /**
     * Tag under which the benefit dialog is added to the activity's fragment manager.
     */
    private static final String BENEFIT_TAG = "benefit_tag";
    /**
     * Set in onCreateView and null before it. Each of the four load methods clears it before
     * inflating its own layout, so only one status view is ever present.
     */
    FrameLayout fl_container;

    /**
     * Passes an empty Bundle, so getArguments() returns a non-null bundle even though nothing is
     * stored in it.
     */
    public static DDMainBossPrivilegeFragment newInstance() {
        DDMainBossPrivilegeFragment fragment = new DDMainBossPrivilegeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ddmain_boss_privilege, container, false);
        fl_container = (FrameLayout) view.findViewById(R.id.fl_container);
        return view;
    }

    /**
     * Inflates the layout for status "0". It wires one button to a benefit dialog and the other to
     * the authentication screen.
     */
    private void loadCertifyNotYetView() {
        fl_container.removeAllViews();
        View.inflate(getContext(), R.layout.component_privilege_certify_not_yet, fl_container);
        Button btn_certify_benefit = (Button) fl_container.findViewById(R.id.btn_certify_benefit);
        Button btn_certify = (Button) fl_container.findViewById(R.id.btn_certify);
        btn_certify_benefit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDPrivilegeBenefitDialogFragment benefitDialog = DDPrivilegeBenefitDialogFragment.newInstance();
                // Uses the activity's getFragmentManager() rather than this fragment's support
                // manager, so the dialog is added to the activity and not nested in this fragment.
                benefitDialog.show(getActivity().getFragmentManager(), BENEFIT_TAG);
            }
        });
        btn_certify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAuthentication();
            }
        });
    }

    /**
     * 跳转到认证界面
     */
    private void gotoAuthentication() {
        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
        startActivity(intent);
    }

    /**
     * Used for status "3". The hint text is the reason string from the server reply, so the user
     * sees why the check failed.
     */
    private void loadCertifyFailView(String hint) {
        fl_container.removeAllViews();
        View.inflate(getContext(), R.layout.component_privilege_certify_fail, fl_container);
        TextView tv_hint = (TextView) fl_container.findViewById(R.id.tv_hint);
        Button btn_certify = (Button) fl_container.findViewById(R.id.btn_certify);
        tv_hint.setText(hint);
        btn_certify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAuthentication();
            }
        });
    }

    /**
     * Shown only from the auth-status error callback. Refresh repeats the whole status request
     * rather than reusing the cached reply.
     */
    private void loadCertifyNoNet() {
        fl_container.removeAllViews();
        View.inflate(getContext(), R.layout.component_privilege_certify_no_net, fl_container);
        Button btn_refresh = (Button) fl_container.findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthStatus();
            }
        });
    }

    /**
     * Layout for status "1". It has no buttons, so the view changes only on the next resume or
     * when the fragment is shown again.
     */
    private void loadCertifyDoingView() {
        fl_container.removeAllViews();
        View.inflate(getContext(), R.layout.component_privilege_certify_doing, fl_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, so coming back from AuthenticationActivity shows any new
        // status.
        requestAuthStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show through a fragment transaction do not call onResume, so the status is
        // refreshed here when the fragment becomes visible again.
        if (!hidden) {
            requestAuthStatus();
        }
    }

    private void requestAuthStatus() {
        Map<String, String> params = OkHttpUtils.getPostParam();
        // With CACHE_AND_NET, both cache and ok go to the same handler, so a cached status can
        // render first and the network reply then redraws over it.
        OkHttpUtils.post("employer_query_auth_status.php", params, Strategy.CACHE_AND_NET, 24 * 3600, new OkHttpCallback() {
            @Override
            public void ok(Call call, String result) {
                handleAuthStatusResult(result);
            }

            @Override
            public void error(Call call, Exception e) {
                // The reply may arrive after the fragment has been detached, when getContext() is
                // null and getString() would throw.
                if (getActivity() == null) {
                    return;
                }
                loadCertifyNoNet();
                DDUtils.showToast(getContext(), e.getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError), e);
            }

            @Override
            public void cache(String result) {
                handleAuthStatusResult(result);
            }
        });

    }

    /**
     * Parses the reply twice with Gson: first as DDBaseBean to read the code, then as
     * DDEmployerQueryAuthStatus to get the data. Returns early when detached, because the cache
     * callback can also fire late.
     */
    private void handleAuthStatusResult(String result) {
        if (getActivity() == null) {
            return;
        }
        DDLog.i(TAG, result);
        if (TextUtils.isEmpty(result)) {
            DDUtils.showToast(getContext(), "服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                // A code of 0 means failure here: for {"code":0,"msg":"x"} the user sees the toast
                // "x" and the view stays as it was. Any other code is read as success.
                if (baseBean.getCode() == 0) {
                    DDUtils.showToast(getContext(), baseBean.getMsg());
                } else {
                    DDEmployerQueryAuthStatus status = gson.fromJson(result, DDEmployerQueryAuthStatus.class);
                    DDEmployerQueryAuthStatusData data = status.getData();
                    showCertifyStatusView(data.getStatus(), data.getReason());
                }
            } catch (JsonSyntaxException e) {
                // Only JsonSyntaxException is caught, so malformed JSON gives a toast instead of a
                // crash.
                DDUtils.showToast(getActivity(), R.string.service_response_is_not_json);
                e.printStackTrace();
            }

        }
    }

    private void showCertifyStatusView(String dataStatus, String reason) {
        // Maps status strings to views: "0" not yet certified, "1" in progress, "2" leads to the
        // VIP chain, "3" failed with a reason. Any other value leaves the container as it is.
        switch (dataStatus) {
            case "0":
                loadCertifyNotYetView();
                break;
            case "1":
                loadCertifyDoingView();
                break;
            case "2":
                requestVIPPersonInfo();
                break;
            case "3":
                loadCertifyFailView(reason);
                break;
        }
    }

    private void requestVIPPersonInfo() {
        Map<String, String> params = OkHttpUtils.getPostParam();
        // Uses Strategy.NET and an empty cache callback, so the VIP part is never drawn from
        // cache.
        OkHttpUtils.post("employer_query_vip_services.php", params, Strategy.NET, 24 * 3600, new OkHttpCallback() {
            @Override
            public void ok(Call call, String result) {
                handleVIPPersonInfoResult(result);
            }

            @Override
            public void error(Call call, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                DDUtils.showToast(getContext(), e.getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError), e);
            }

            @Override
            public void cache(String result) {

            }
        });
    }

    /**
     * Uses the same code-0 failure rule as the auth handler. It then uses org.json to take the
     * "data" member as text and parses only that text into VipServiceNetBean.
     */
    private void handleVIPPersonInfoResult(String result) {
        DDLog.i(TAG, result);
        if (TextUtils.isEmpty(result)) {
            DDUtils.showToast(getContext(), "服务端返回数据为空");
        } else {
            try {
                final Gson gson = new Gson();
                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                if (baseBean.getCode() == 0) {
                    DDUtils.showToast(getContext(), baseBean.getMsg());
                } else {
                    JSONObject jsonObject = new JSONObject(result);
                    final VipServiceNetBean serviceNetBean = gson.fromJson(jsonObject.optString("data"), VipServiceNetBean.class);
                    // The Gson instance and the parsed services bean are passed on, so the price
                    // reply can be combined with them in one fragment.
                    requestVIPPrice(gson, serviceNetBean);
                }
            } catch (JSONException | JsonSyntaxException e) {
                DDUtils.showToast(getActivity(), R.string.service_response_is_not_json);
                e.printStackTrace();
            }

        }
    }

    private void requestVIPPrice(final Gson gson, final VipServiceNetBean serviceNetBean) {
        Map<String, String> params = OkHttpUtils.getPostParam();
        // Adds type "1" to the common post parameters; the other VIP requests send the common
        // parameters only.
        params.put("type", "1");
        OkHttpUtils.post("employer_query_vip_price.php", params, Strategy.NET, 24 * 3600, new OkHttpCallback() {
            @Override
            public void ok(Call call, String result) {
                handleVIPPriceResult(result, gson, serviceNetBean);
            }

            @Override
            public void error(Call call, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                DDUtils.showToast(getContext(), e.getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError), e);
            }

            @Override
            public void cache(String result) {

            }
        });
    }

    /**
     * Unlike the other handlers, this one does not check the code field. The whole reply is parsed
     * as VipServicePriceListBean and only its data goes on.
     */
    private void handleVIPPriceResult(String result, Gson gson, VipServiceNetBean serviceNetBean) {
        if (getActivity() == null) {
            return;
        }
        DDLog.i(TAG, result);
        if (TextUtils.isEmpty(result)) {
            DDUtils.showToast(getContext(), "服务端返回数据为空");
        } else {
            try {
                VipServicePriceListBean priceListBean = gson.fromJson(result, VipServicePriceListBean.class);
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Replaces whatever is in fl_container through the child fragment manager, so
                // VipServicesFragment lives inside this fragment.
                transaction.replace(R.id.fl_container, VipServicesFragment.getInstance(serviceNetBean, priceListBean.getData()));
                // The reply can arrive after onSaveInstanceState, when commit() would throw
                // IllegalStateException. This call accepts that the change may be lost on restore.
                transaction.commitAllowingStateLoss();
            } catch (JsonSyntaxException e) {
                DDUtils.showToast(getActivity(), R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }


}
