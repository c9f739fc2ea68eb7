/*
 * Sends two POST requests whose action and role depend on whether DDUtils.getVersionForClient()
 * returns 0. Each callback returns early if the activity is finishing and shows a toast for a
 * transport error. Otherwise it reads the JSON code, where 0 means failure, and only logs the
 * outcome.
 */
package com.galnebex.client.util;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.activity.BaseActivity;
import com.galnebex.client.http.DDHttpUtils;

/**
 * app一些全局通用网络接口请求的工具类
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * 清除个推clientId
     */
    public static void requestGeTuiLogout(final BaseActivity activity) {
        // 0 picks the job-finder action; any other value picks the employer one.
        String actionName = DDUtils.getVersionForClient() == 0 ? "jobfinder_set_getui_logout.php" : "employer_set_getui_logout.php";
        RequestParams params = new RequestParams();
        // The params are empty, so the request carries no fields of its own.
        DDHttpUtils.postHttp(actionName, params, 0, new IRequestCallback() {
            @Override
            public void callback(ResponseData responseData, int mFlag) {
                // Checked first so that no toast reaches an activity that is closing.
                if (activity.isFinishing()) {
                    DDLog.i(TAG, "activity isFinishing");
                    return;
                }
                if (responseData.isErrorCaught()) {
                    activity.showToast(responseData.getErrorMessage());
                } else {
                    handleData(responseData);
                }

            }

            public void handleData(ResponseData responseData) {
                BaseJSONObject jSONObjectData = responseData
                        .getJsonResult();
                // A missing code defaults to 0 and so is logged as a failure.
                int resultStatus = jSONObjectData.optInt("code", 0);
                String resultMessage = jSONObjectData.optString("msg",
                        "unknown message");
                // Any nonzero code, not only 1, counts as success.
                if (resultStatus == 0) {
                    DDLog.e(TAG, "退出个推失败: " + resultMessage);
                } else {
                    DDLog.i(TAG, "退出个推成功");
                }
            }
        });
    }

    /**
     * 设置当前用户角色
     */
    public static void requestUserSetCurrentRole(final BaseActivity activity) {
        // 0 sends "jobfinder", and any other value sends "employer".
        String role = DDUtils.getVersionForClient() == 0 ? "jobfinder" : "employer";
        RequestParams params = new RequestParams();
        params.put("role", role);
        DDHttpUtils.postHttp("user_set_current_role.php", params, 0, new IRequestCallback() {
            @Override
            public void callback(ResponseData responseData, int mFlag) {
                if (activity.isFinishing()) {
                    DDLog.i(TAG, "activity isFinishing");
                    return;
                }
                // Same handling as the logout request: a toast on error, otherwise the code is
                // checked and logged.
                if (responseData.isErrorCaught()) {
                    activity.showToast(responseData.getErrorMessage());
                } else {
                    handleData(responseData);
                }

            }

            public void handleData(ResponseData responseData) {
                BaseJSONObject jSONObjectData = responseData.getJsonResult();
                // A missing code or msg falls back to 0 and "unknown message", which counts as a
                // failure.
                int resultStatus = jSONObjectData.optInt("code", 0);
                String resultMessage = jSONObjectData.optString("msg", "unknown message");
                if (resultStatus == 0) {
                    DDLog.e(TAG, "设置用户当前角色失败: " + resultMessage);
                } else {
                    DDLog.i(TAG, "设置用户当前角色成功");
                }
            }
        });
    }
}
