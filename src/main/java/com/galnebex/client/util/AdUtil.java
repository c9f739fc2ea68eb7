/*
 * Decides whether to show an ad and hands its data to a caller's Callback. show reads a stored end
 * time from PreferencesUtils and queries the server only once that time has passed, unless
 * DDConfig.showAd forces a query on every call. A successful response sets the next end time from
 * the ad's rate in days. The callback then runs only when the current time of day lies strictly
 * inside the ad's daily start-to-end window and its status is "1"; showAd skips both checks. close
 * dismisses a dialog with its animation and ignores null.
 */
package com.galnebex.client.util;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDQueryAdsShare;
import com.galnebex.client.bean.gson.DDQueryAdsShareData;
import com.galnebex.client.fragment.DDAdDialogFragment;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.Call;

/**
 * @des 广告工具类
 */
public class AdUtil {

    private static final String TAG = "AdUtil";

    public static void show(Fragment fragment, Callback cb) {
        long adEndTime = PreferencesUtils.getAdEndTime();
        if (DDConfig.showAd) {
            // 调试模式, 广告无限期显示
            requestAd(fragment, cb);
        } else {
            // While the stored end time is still in the future, no request is made and the
            // callback is not invoked on this call.
            if (System.currentTimeMillis() > adEndTime) {
                // 已经超过记录的间隔时间, 重新请求广告
                requestAd(fragment, cb);
            }
        }
    }

    public static void close(DDAdDialogFragment dialogFragment) {
        if (dialogFragment != null) {
            dialogFragment.animateDismiss();
        }
    }

    private static void requestAd(final Fragment fragment, final Callback cb) {
        OkHttpUtils.get("query_ads_share.php", Strategy.NET, 0, new OkHttpCallback() {
            @Override
            public void ok(Call call, String result) {
                if (TextUtils.isEmpty(result)) {
                    DDUtils.showToast(fragment.getActivity(), "服务端返回数据为空");
                } else {
                    try {
                        Gson gson = new Gson();
                        DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                        // A code of 0 means no ad: only the message is logged, and neither the end
                        // time nor the callback is touched.
                        if(baseBean.getCode()==0) {
                            DDLog.i(TAG, baseBean.getMsg());
                        } else {
                            DDQueryAdsShare ads = gson.fromJson(result, DDQueryAdsShare.class);
                            DDQueryAdsShareData data = ads.getData();
                            String startTime = data.getStart_time();
                            String endTime = data.getEnd_time();
                            String rate = data.getRate();
                            try {
                                int rateInt = Integer.parseInt(rate);
                                // The 24L makes the product long: a rate of 30 days is
                                // 2,592,000,000 ms, which would overflow an int. Example: a rate
                                // of "3" stores now + 259,200,000 ms.
                                long coorectEndTime = rateInt * 24L * 60 * 60 * 1000 + System.currentTimeMillis();
                                PreferencesUtils.saveAdEndTime(coorectEndTime);
                                // The end time is saved before these parses, so a bad start or end
                                // value still postpones the next request, while a bad rate saves
                                // nothing.
                                long startAdTime = Long.parseLong(startTime);
                                long endAdTime = Long.parseLong(endTime);
                                // Server times are read as Unix seconds, hence the factor of 1000.
                                Date startDate = new Date(startAdTime * 1000);
                                Date endDate = new Date(endAdTime * 1000);
                                Calendar startAdCal = Calendar.getInstance(Locale.CHINA);
                                startAdCal.setTime(startDate);
                                Calendar endAdCal = Calendar.getInstance(Locale.CHINA);
                                endAdCal.setTime(endDate);
                                // Only the hour, minute and second are kept, so the window repeats
                                // every day whatever dates the server sends.
                                int sHour = startAdCal.get(Calendar.HOUR_OF_DAY);
                                int sMinute = startAdCal.get(Calendar.MINUTE);
                                int sSecond = startAdCal.get(Calendar.SECOND);
                                int eHour = endAdCal.get(Calendar.HOUR_OF_DAY); // 24小时制
                                int eMinute = endAdCal.get(Calendar.MINUTE);
                                int eSecond = endAdCal.get(Calendar.SECOND);
                                // 当前时间
                                Calendar currCal = Calendar.getInstance(Locale.CHINA);
                                // 开始时间
                                Calendar startCurrAdCal = new GregorianCalendar(currCal.get(Calendar.YEAR), currCal.get(Calendar.MONTH),
                                        currCal.get(Calendar.DAY_OF_MONTH), sHour, sMinute, sSecond);
                                // 结束时间
                                Calendar endCurrAdCal = new GregorianCalendar(currCal.get(Calendar.YEAR), currCal.get(Calendar.MONTH),
                                        currCal.get(Calendar.DAY_OF_MONTH), eHour, eMinute, eSecond);
                                if (DDConfig.showAd) {
                                    // 调试模式无需判断是否在广告时间内, 直接显示广告
                                    cb.run(data);
                                } else {
                                    // Calendar.compareTo returns -1, 0 or 1, so both tests need
                                    // strict order: now after today's start and before today's
                                    // end. Equal instants never match, and neither does a window
                                    // whose end time of day comes before its start.
                                    if (startCurrAdCal.compareTo(currCal) == -1 && currCal.compareTo(endCurrAdCal) == -1) {
                                        // The status must be exactly "1"; any other value, or
                                        // null, drops the ad silently.
                                        if ("1".equals(data.getStatus())) {
                                            cb.run(data);
                                        }
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        DDUtils.showToast(fragment.getActivity(), R.string.service_response_is_not_json);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(Call call, Exception e) {
                // A detached fragment has no activity, so the error is dropped instead of shown.
                if (fragment.getActivity() == null) {
                    return;
                }
                DDUtils.showToast(fragment.getActivity(), e.getMessage());
                DDLog.e(TAG, fragment.getActivity().getString(R.string.netRequestError), e);
            }

            // Cached responses are ignored; the request uses Strategy.NET.
            @Override
            public void cache(String result) {

            }

        });
    }

    /**
     * Invoked from requestAd's ok path, once per query that passes the window and status checks,
     * or on every answered query when showAd is set.
     */
    public interface Callback {
        /***
         * @param data 广告数据
         */
        void run(DDQueryAdsShareData data);
    }
}
