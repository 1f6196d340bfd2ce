/*
 * Shared string constants for face verification: key names for model and license checksums, result
 * and error codes, and key names for intent extras. Codes are strings, so compare them with equals
 * rather than as numbers.
 */
package com.netease.epay.sdk.face.util;

public class FaceConstants {
    /**
     * These values are key names under which checksums are stored or looked up, not checksums
     * themselves.
     */
    public static final String ST_FILE_LIVENESS_MODEL_MD5 = "st_file_liveness_model_md5";
    public static final String ST_FILE_ALIGN_MODEL_MD5 = "st_file_align_model_md5";
    public static final String ST_FILE_DETECT_MODEL_MD5 = "st_file_detect_model_md5";
    public static final String ST_FILE_INTERACTIVE_LIC_MD5 = "st_file_interactive_lic_md5";


    /**
     * The permission error code is paired with its description in the next constant, so the two
     * should change together.
     */
    public static final String ERROR_PERMISSIONS = "-201";
    public static final String ERROR_PERMISSIONS_DESC = "未赋予权限";

    /**
     * This negative code is distinct from WEBANK_BACK, so each path that treats a result as a
     * cancel must check for its own code.
     */
    public static final String ERROR_ST_CANCEL = "-200";
    /**
     * 微众，西联是这个错误码，说明取消了
     */
    public static final String WEBANK_BACK = "41000";
    /**
     *  微众活体检测失败
     */
    public static final String WEBANK_CHECK_FAIL = "-300061";
    /**
     *  微众login 失败 -300060els 的错误码是 {\"errCode\":\"-300060\",\"errDesc\":\"activity not found！\"}
     */
    public static final String WEBANK_LOGIN_FAIL = "-300060";

    /**
     * Deprecated, so new code should not depend on this threshold.
     */
    @Deprecated
    public static final float DEFAULT_HACK_THRESHOLD = 0.95f;

    // 只有西联才用到这个key去区分是哪种活检方式
    public static final String WEBANK_CHECK_TYPE = "checkType";

    //静默活体自定义协议相关
    public static final String INTENT_KEY_AGREEMENT_CHECK_FLAG = "agreementCheckFlag";
    /**
     * Each INTENT_KEY_ value is the name of an intent extra; sender and receiver must use the same
     * constant.
     */
    public static final String INTENT_KEY_AGREEMENT_TEXT = "agreementText";
    public static final String INTENT_KEY_AGREEMENT_URL = "agreementUrl";
    public static final String INTENT_KEY_MASK_NAME = "maskName";

    //STV2 error message
    public static final String SW_ACTION_FACE_ERROR = "EPayFaceError";
    /**
     * The action string and these extra keys go together; renaming one side breaks whoever matches
     * on the other.
     */
    public static final String SW_EXTRA_STV2_STEP = "STActionStep";
    public static final String SW_EXTRA_ST_LIC_MD5 = "STLicFileMd5";
    public static final String SW_EXTRA_ST_LIC_FILE = "STLicFile";
    public static final String SW_EXTRA_ST_REQUEST_ID = "STReqId";


}
