package com.netease.epay.sdk.base.error;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Error codes the SDK itself raises, and the groups of server return codes the flows treat
 * specially. The groups start empty; the server's codes are added to them at run time.
 */
public class ErrorConstant {
    public enum CUSTOM_CODE {
        USER_ABORT("FC0000", "用户手动退出该业务");

        private final String code;
        private final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    // 需弹窗提示的错误码
    public static final List<String> alertErrorList = new ArrayList<>();
    // 提示的错误码
    public static final List<String> tipsErrorCode = new ArrayList<>();
    // 全局退出的错误码
    public static final List<String> gobalExitErrorCodes = new ArrayList<>();
    //需要更换支付方式的错误码
    public static final List<String> changeBankList = new ArrayList<>();
    public static final List<String> changeBankNeedUpdateList = new ArrayList<>();
    public static final List<String> balanceErrorList = new ArrayList<>();
    public static final Set<String> REDIRECT_ERROR_SET = new HashSet<>();
}
