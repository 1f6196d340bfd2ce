/*
 * Lists account and login failures, each pairing a numeric code with an Android string resource id
 * from ErrorMessages for the text shown to the user. The entries fall into groups: 401–433 for
 * input, SMS, password, risk-control and account-state errors, 500 for a busy server, and 601–644
 * for account conditions such as a frozen account or a required SMS login. A code is not unique:
 * 413 belongs to three entries and 420 to two, so a code alone cannot pick out one entry, and code
 * that needs the exact case should match on the enum constant.
 */
package app.login4

import androidx.annotation.StringRes
import resources.ErrorMessages

/**
 * 帐号逻辑错误码
 */
enum class AccountErrorCode(
    val code: Int,
    @StringRes val message: Int
) {
    /**
     * 400～449 客户端相关错误码
     */
    // 请检查参数类型是否合法
    INPUT_ERROR(401, ErrorMessages.error_account_input_error),

    // 需上传短信验证码
    SMS_UPLOAD_REQUIRED(411, ErrorMessages.error_account_sms_upload_required),

    // 验证码错误超限，已触发风控，请稍后重试
    SMS_ERROR_TIMES_OUT(412, ErrorMessages.error_account_sms_error_times_out),

    // 获取短信验证码超限，已触发风控，请稍后重试
    SMS_ACQUIRE_TIMES_OUT(413, ErrorMessages.error_account_sms_acquire_times_out),

    // 短信验证码错误
    SMS_ERROR(413, ErrorMessages.error_account_sms_error),

    // 密码错误
    PWD_ERROR(413, ErrorMessages.error_account_pwd_error),

    // IP错误次数超限，已触发风控，请稍后重试
    IP_ERROR_TIMES_OUT(414, ErrorMessages.error_account_ip_error_times_out),

    // 登录错误超限，已触发风控，请稍后重试
    LOGIN_ERROR_TIMES_OUT(415, ErrorMessages.error_account_login_error_times_out),

    // IP登录过于频繁，已触发风控，请稍后重试
    IP_LOGIN_TOO_OFTEN(416, ErrorMessages.error_account_ip_login_too_often),

    // IP访问次数超限，已触发风控，请稍后重试
    IP_LOGIN_TIMES_OUT(417, ErrorMessages.error_account_ip_login_times_out),

    // 登录次数超限，已触发风控，请稍后重试
    LOGIN_TIMES_OUT(418, ErrorMessages.error_account_login_times_out),

    // 登录太过频繁，已触发风控，请稍后重试
    LOGIN_ACTION_TOO_OFTEN(419, ErrorMessages.error_account_login_action_too_often),

    // 创建帐号失败
    ACCOUNT_CREATE_FAILED(420, ErrorMessages.error_account_create_failed),

    // 用户名不存在
    ACCOUNT_NOT_EXIST(420, ErrorMessages.error_account_not_exist),

    // 该用户已被冻结
    ACCOUNT_LOCKED(422, ErrorMessages.error_account_locked),

    // 该应用未经授权
    APP_ID_INVALID(427, ErrorMessages.error_app_id_invalid),

    // referer限制
    REFERER_LIMIT(433, ErrorMessages.error_referer_limit),

    /**
     * 500~ 服务器错误
     */
    // 服务器繁忙，请稍后重试
    SERVER_ERROR(500, ErrorMessages.error_account_server_error),

    // 该用户无关联手机号
    NON_MOBILE_ACCOUNT(601, ErrorMessages.error_account_non_mobile),

    // 该账号已被冻结/锁定
    ACCOUNT_FROZEN(602, ErrorMessages.error_account_frozen),

    // 需要使用短信验证码登录
    NEED_SMS_LOGIN(609, ErrorMessages.error_account_need_sms_login),

    // 该帐号正在进行保护性调查
    ACCOUNT_INVESTIGATION_PERIOD(635, ErrorMessages.error_account_investigation_period),

    // 该帐号已被冻结，请使用手机验证码登录
    ACCOUNT_FROZEN_AND_NEED_SMS_LOGIN(644, ErrorMessages.error_account_frozen_and_need_sms_login),
    /**
     * The semicolon ends the constant list, so any properties or functions added to the enum must
     * come after it.
     */
    ;
}
