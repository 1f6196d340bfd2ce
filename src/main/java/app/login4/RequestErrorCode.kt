/*
 * Lists failures in building requests and handling responses, each with a code from 1001 to 1023
 * and a string resource id for its message. The codes are distinct and leave gaps, such as 1005
 * and 1008–1019.
 */
package app.login4

import androidx.annotation.StringRes
import resources.ErrorMessages

/**
 * 请求相关错误码
 */
enum class RequestErrorCode(
    val code: Int,
    @StringRes val message: Int
) {

    /**
     * 1001-1999 其他常见错误码
     */
    // 网络请求 URL 环境异常
    URL_INVALID(1001, ErrorMessages.error_request_url_invalid),

    // 字符集错误
    CHARSET_INVALID(1002, ErrorMessages.error_request_charset_invalid),

    // 请求参数错误
    INVALID_PARAMS(1003, ErrorMessages.error_request_invalid_params),

    // 网络请求json解析异常
    JSON_EXCEPTION(1004, ErrorMessages.error_request_json_exception),

    // 数据加密错误
    ENCRYPTION_ERROR(1006, ErrorMessages.error_request_encrypt_error),

    // 响应数据解密失败
    DECRYPTION_ERROR(1007, ErrorMessages.error_request_decrypt_error),

    // 响应数据的 Content-Type 不合法
    INVALID_RESPONSE_TYPE(1020, ErrorMessages.error_request_invalid_response_type),

    // 服务器响应数据解析失败：返回数据为空
    EMPTY_RESPONSE(1022, ErrorMessages.error_request_empty_response),

    // 服务器响应数据解析失败：返回数据不合法
    INVALID_RESPONSE(1023, ErrorMessages.error_request_invalid_response),
    /**
     * Ends the constant list, so new constants go above it.
     */
    ;
}
