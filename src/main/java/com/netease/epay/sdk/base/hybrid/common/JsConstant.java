/*
 * Holds public string constants and has no behaviour: seven short key names first, then many
 * command names. Code comparing text against them must use each value exactly as written, since
 * casing differs between entries.
 */
package com.netease.epay.sdk.base.hybrid.common;

public class JsConstant {
    /**
     * VERSION alone holds a single letter, "v". Changing any value here changes the text that code
     * using these constants compares with or produces.
     */
    public static final String VERSION = "v";
    public static final String COMMAND = "command";
    public static final String CONTEXT = "context";
    public static final String MSG = "msg";
    public static final String CALLBACKID = "callbackId";
    public static final String CALLBACK = "callback";
    public static final String DATA = "data";

    /**
     * Some values keep irregular casing, such as "openOuterAPP" ending in capitals. Java string
     * equality is case-sensitive, so "openOuterApp" would not equal this constant.
     */
    public static final String HYBRID_CMD_BANKCARD_OCR = "bankCardOCR";
    public static final String HYBRID_CMD_GET_DEVICEINFO = "getDeviceInfo";
    public static final String HYBRID_CMD_OPENEPAYAPP = "openEpayApp";
    public static final String HYBRID_CMD_OPENOUTERAPP = "openOuterAPP";
    public static final String HYBRID_CMD_PAYRESULT = "payResult";
    public static final String HYBRID_CMD_CYBERBANKPAYRESULT = "cyberBankPayResult";

    public static final String HYBRID_CMD_OPEN_WEBVIEW = "openWebView";
    public static final String HYBRID_CMD_CLOSE_WEBVIEW = "closeWebView";
    /**
     * The value writes "Webview" with a lowercase v, unlike "openWebView" and "closeWebView"
     * above, so exact matching must keep this spelling.
     */
    public static final String HYBRID_CMD_CLOSE_WEBVIEW_RESULT = "closeWebviewResult";
    public static final String HYBRID_CMD_SHOWTOAST = "showToast";
    public static final String HYBRID_CMD_SET_WEBVIEW_OPTION = "setWebViewOption";
    public static final String HYBRID_CMD_SETCLIPBOARD = "setClipboard";
    public static final String HYBRID_CMD_UPLOAD_LOGS_FOR_APP = "uploadLogs";
    public static final String HYBRID_CMD_IS_APP_INSTALLED = "isAppInstalled";
    public static final String HYBRID_CMD_SET_PAGE_CLOSE_PROMPT = "setPageClosePrompt";
    public static final String HYBRID_CMD_COMBINEPAYRESULT = "combinedOrderPayResult";

    /**
     * Several constant names in this group differ from their values; for example,
     * HYBRID_CMD_SDK_FACE_RECOGNITION holds "faceVerifyResult". Search by value, not by name, when
     * tracing a command.
     */
    public static final String HYBRID_CMD_SDK_BUSINESS_RESULT = "businessResult";
    public static final String HYBRID_CMD_SDK_EXIT_ALL = "exitSDK";
    public static final String HYBRID_CMD_SDK_ADD_CARD = "sdkAddCard";
    public static final String HYBRID_CMD_SDK_UPGRADE = "upgrade";
    public static final String HYBRID_CMD_SDK_FACE_RECOGNITION = "faceVerifyResult";
    public static final String HYBRID_CMD_SDK_VERIFY_IDENTITY = "verifyIdentity";
    public static final String HYBRID_CMD_SDK_LIVENESS_SCAN = "sdkLivenessScan";
    public static final String HYBRID_CMD_SDK_RISK_CONFIRM = "riskConfirm";//操作风险弹窗
    public static final String HYBRID_CMD_SDK_PAY_BY_BANK_APP = "payByBankApp";
    public static final String HYBRID_CMD_SDK_ONEKEY_ADDCARD = "oneKeyAddCardResult";

    public static final String HYBRID_CMD_SDK_OPEN_AUTO_RENEWAL_RESULT = "openAutoRenewalResult";

    /**
     * Like the group above, this name differs from its value: it holds "getScreenshotImage" with
     * no HYBRID_CMD_SDK prefix in the text.
     */
    public static final String HYBRID_CMD_GET_SCREENSHOT_IMAGE = "getScreenshotImage";

}
