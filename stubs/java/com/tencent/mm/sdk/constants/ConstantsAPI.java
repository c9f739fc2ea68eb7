/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI: the command type of a payment.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    /** type of a WeChat Pay request and of its answer */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
