/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: the answer that IWXAPI.handleIntent hands to
 * IWXAPIEventHandler.onResp. errCode 0 = done, -1 = failed, -2 = cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** the command type (ConstantsAPI) */
    public abstract int getType();
}
