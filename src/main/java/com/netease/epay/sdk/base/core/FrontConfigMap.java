/*
 * Holds key strings as public mutable fields, all null until a caller assigns them.
 */
package com.netease.epay.sdk.base.core;

public class FrontConfigMap {
    public String CONFIRM_ID_KEY;
    //忘记密码key
    public String FORGET_PWD_KEY;
    //忘记短密码key
    public String FORGET_SHORT_PWD_KEY;
    //密码错误次数过多key
    public String PWD_ERR_TOO_MUCH_KEY;
    public String GATE_SIGN_SIM_CHECK_TIMEOUT;
}
