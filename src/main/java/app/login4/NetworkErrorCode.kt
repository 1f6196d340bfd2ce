/*
 * Lists network-layer failures, each with a numeric code and a string resource id for its message.
 * -1 marks an internal request failure, 2002–2005 connection problems, 2010–2014 certificate and
 * TLS failures, 2015–2016 a cancelled task or an unsupported status code, and 2030 a disabled SDK.
 * Every code in this enum is distinct.
 */
package app.login4

import androidx.annotation.StringRes
import resources.ErrorMessages

/**
 * 网络相关错误码
 */
enum class NetworkErrorCode(
    val code: Int,
    @StringRes val message: Int
) {
    /**
     * 网络请求内部问题
     */
    INNER_ERROR(-1, ErrorMessages.error_network_inner),

    /**
     * 网络问题
     */
    // 网络不可用
    NETWORK_INVALID(2002, ErrorMessages.error_network_invalid),

    // 网络连接超时
    CONNECT_TIMEOUT(2003, ErrorMessages.error_network_connect_timeout),

    // 服务器拒绝连接
    CONNECT_REFUSED(2004, ErrorMessages.error_network_connect_refused),

    // 连接已放弃
    CONNECT_ABORT(2005, ErrorMessages.error_network_connect_abort),

    // HTTPS 证书错误
    HTTPS_CERTIFICATE_ERROR(2010, ErrorMessages.error_network_https_certificate_error),

    // HTTPS ssl/tls 安全性错误
    HTTPS_SSL_ERROR(2011, ErrorMessages.error_network_https_ssl_error),

    // SSL协议错误
    SSL_PROTOCOL_ERROR(2012, ErrorMessages.error_network_ssl_protocol_error),

    // 证书握手错误
    SSL_HANDSHAKE_ERROR(2013, ErrorMessages.error_network_ssl_handshake_error),

    // 对等证书无法验证
    SSL_PEER_UNVERIFIED_ERROR(2014, ErrorMessages.error_network_ssl_peer_unverified_error),

    // 请求任务被取消
    HTTP_TASK_CANCELLED(2015, ErrorMessages.error_network_http_task_cancelled),

    // 当前不支持返回码
    STATUS_CODE_INVALID(2016, ErrorMessages.error_network_invalid_status_code),

    // SDK 被禁用
    SDK_FORBIDDEN(2030, ErrorMessages.error_network_sdk_forbidden),
    /**
     * Constants end here, so enum members go below this semicolon.
     */
    ;

}
