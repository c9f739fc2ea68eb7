/*
 * Full-screen, transparent dialog that shows one advertisement image described by a
 * DDQueryAdsShareData passed in through the fragment arguments. The content slides down into view
 * when created. Closing plays a slide-up animation, and the dialog is dismissed only when that
 * animation ends. Tapping the image opens a destination chosen by the ad's type, posts a click
 * count to the server, then slides out the same way. rootView links view creation to the dismiss
 * animation.
 */
package com.galnebex.client.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDBossWzyNewActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDWebActivity;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDQueryAdsShareData;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.util.Map;

import okhttp3.Call;

public class DDAdDialogFragment extends DialogFragment {

    /**
     * Argument key written by newInstance and read back in onCreateView.
     */
    private static final String ARG_KEY_DATA = "data";

    private static final String TAG = "DDAdDialogFragment";

    /**
     * Passing the ad through arguments instead of a field lets it survive the framework recreating
     * the fragment, since arguments are restored with it.
     */
    public static DDAdDialogFragment newInstance(DDQueryAdsShareData data) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_KEY_DATA, data);
        DDAdDialogFragment fragment = new DDAdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Sizing is done in onStart because the dialog and its window exist by then. MATCH_PARENT
        // on both axes makes the ad layout cover the whole screen.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params;
        if (window != null) {
            params = window.getAttributes();
        } else {
            params = new WindowManager.LayoutParams();
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 高与宽赋值
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params); // 设置对话框布局

        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is visible.
        int color = ContextCompat.getColor(getActivity(), android.R.color.transparent);

        // 设置对话框背景
        window.setBackgroundDrawable(new ColorDrawable(color));

    }

    /**
     * Kept so animateDismiss can animate the same view later. It is null until onCreateView has
     * run.
     */
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Title removal must be requested before the dialog's content is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // May be null if no ad was supplied. Both the image load and the click handler check for
        // that.
        final DDQueryAdsShareData data = (DDQueryAdsShareData) getArguments().getSerializable(DDAdDialogFragment.ARG_KEY_DATA);

        View view = inflater.inflate(R.layout.main_find_ad, container, false);

        final ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        final ImageView adImageView = (ImageView) view.findViewById(R.id.adImageView);

        // The close button does not dismiss directly; it starts the slide-up, which dismisses at
        // its end.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateDismiss();
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    String type = data.getType();
                    // Type values "1" to "3" route to a web page, an employer page, or a tab
                    // switch in the host activity.
                    switch (type) {
                        // Type "1" opens the ad URL in the in-app web page, with its title and
                        // sharing enabled.
                        case "1":
                            Intent intent = new Intent(getActivity(), DDWebActivity.class);
                            intent.putExtra("intent_web_url", data.getUrl());
                            intent.putExtra("intent_web_title", data.getTitle());
                            intent.putExtra("need_share", true);
                            startActivity(intent);
                            break;
                        // Type "2" opens the employer page by phone number, adding employer_id
                        // only when getVersionForClient returns 0.
                        case "2":
                            Intent i = new Intent(getActivity(), DDBossWzyNewActivity.class);
                            // 通过查询手机号码
                            i.putExtra("phone", data.getPhone());
                            // 通过查询公司
                            int result = DDUtils.getVersionForClient();
                            if (result == 0) {
                                i.putExtra("employer_id", data.getEmployer_id());
                            }
                            startActivity(i);
                            break;
                        // Type "3" selects tab 1 on whichever main activity hosts the dialog.
                        // Other hosts get no tab change.
                        case "3":
                            if (getActivity() instanceof DDMainActivity) {
                            ((DDMainActivity) getActivity()).selectTab(1);
                        }else if (getActivity() instanceof DDBossMainActivity){
                            ((DDBossMainActivity) getActivity()).setTabSelection(1);
                        }
                            break;
                        default:
                            // Unknown types are only logged, but the click is still counted and
                            // the dialog still closes.
                            DDLog.i(TAG, String.format("未知的广告类型 type = %s", type));
                            break;
                    }
                    // 页面统计
                    Map<String, String> params = OkHttpUtils.getPostParam();
                    params.put("share_id", data.getShare_id());
                    params.put("type", "1");
                    // Captured before the request, so the error path does not need the fragment to
                    // still be attached when the reply arrives after the dialog has closed.
                    final Context appContext = getActivity().getApplicationContext();
                    final String netRequestError = getString(R.string.netRequestError);
                    OkHttpUtils.post("ads_app_count.php", params, Strategy.NET, 0, new OkHttpCallback() {
                        @Override
                        public void ok(Call call, String s) {
                            // An empty body is reported as empty server data. Otherwise code 0 is
                            // treated as a failure and its message shown, and any other code is
                            // logged as a successful count.
                            if (TextUtils.isEmpty(s)) {
                                DDUtils.showToast(getActivity(), "服务端返回数据为空");
                            } else {
                                try {
                                    Gson gson = new Gson();
                                    DDBaseBean bean = gson.fromJson(s, DDBaseBean.class);
                                    if (bean.getCode() == 0) {
                                        DDUtils.showToast(getActivity(), bean.getMsg());
                                    } else {
                                        Log.i(TAG, "移动端点击广告统计成功");
                                    }
                                } catch (JsonSyntaxException e) {
                                    DDUtils.showToast(getActivity(), R.string.service_response_is_not_json);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void error(Call call, Exception e) {
                            DDUtils.showToast(appContext, e.getMessage());
                            DDLog.e(TAG, netRequestError, e);
                        }

                        @Override
                        public void cache(String s) {

                        }
                    });
                    // 页面消失
                    animateDismiss();
                }
            }
        });
        rootView = view;
        // The slide-in starts as soon as the view is built, before it is returned to the dialog.
        startDownAnimation(rootView);
        if (data != null) {
            ImageLoaderUtil.displayImage(data.getImg(), adImageView);
        }
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * 从上倒下动画
     *
     * @param view
     */
    private void startDownAnimation(View view) {

        // Y moves from -1 to 0 of the view's own height. A view 800 px tall starts 800 px above
        // its place and slides down over 400 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        translateAnimation.setDuration(400);
        // Fill-after keeps the view at its end position once the animation stops, instead of
        // snapping back.
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        view.startAnimation(translateAnimation);
    }

    /**
     * 从下到上的动画
     *
     * @param view
     */
    private void startUpAnimation(View view) {

        // Y moves from 0 to -1 of its own height, ending fully above its place. Fill-after keeps
        // it there until dismiss.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);

        translateAnimation.setDuration(400);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed only after the slide-out finishes, so the animation is
                // seen in full.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(translateAnimation);
    }

    /**
     * Expects onCreateView to have run, since it animates rootView.
     */
    public void animateDismiss() {
        startUpAnimation(rootView);
    }

}
