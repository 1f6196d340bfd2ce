/*
 * Gives the sign-in flow's error texts as string resource IDs, one field per error, each named
 * exactly like the resource it forwards. The fields fall into three runs by prefix: account,
 * network and request errors. Renaming or removing a resource in the string table breaks the
 * matching reference here at compile time, so the two must change together.
 */
package resources

import com.netease.huajia.R

/** String resources of the sign-in error codes (app/login4: AccountErrorCode, NetworkErrorCode, RequestErrorCode). */
object ErrorMessages {
    /**
     * Account errors: bad input, SMS code and password failures, IP and login rate limits, and
     * account states such as missing, locked, frozen or under investigation.
     */
    val error_account_input_error: Int = R.string.error_account_input_error
    val error_account_sms_upload_required: Int = R.string.error_account_sms_upload_required
    val error_account_sms_error_times_out: Int = R.string.error_account_sms_error_times_out
    val error_account_sms_acquire_times_out: Int = R.string.error_account_sms_acquire_times_out
    val error_account_sms_error: Int = R.string.error_account_sms_error
    val error_account_pwd_error: Int = R.string.error_account_pwd_error
    val error_account_ip_error_times_out: Int = R.string.error_account_ip_error_times_out
    val error_account_login_error_times_out: Int = R.string.error_account_login_error_times_out
    val error_account_ip_login_too_often: Int = R.string.error_account_ip_login_too_often
    val error_account_ip_login_times_out: Int = R.string.error_account_ip_login_times_out
    val error_account_login_times_out: Int = R.string.error_account_login_times_out
    val error_account_login_action_too_often: Int = R.string.error_account_login_action_too_often
    val error_account_create_failed: Int = R.string.error_account_create_failed
    val error_account_not_exist: Int = R.string.error_account_not_exist
    val error_account_locked: Int = R.string.error_account_locked
    val error_app_id_invalid: Int = R.string.error_app_id_invalid
    val error_referer_limit: Int = R.string.error_referer_limit
    val error_account_server_error: Int = R.string.error_account_server_error
    val error_account_non_mobile: Int = R.string.error_account_non_mobile
    val error_account_frozen: Int = R.string.error_account_frozen
    val error_account_need_sms_login: Int = R.string.error_account_need_sms_login
    val error_account_investigation_period: Int = R.string.error_account_investigation_period
    /**
     * The frozen-and-needs-SMS case has its own text, separate from the plain frozen and plain
     * SMS-login texts above it.
     */
    val error_account_frozen_and_need_sms_login: Int = R.string.error_account_frozen_and_need_sms_login
    /**
     * Network errors: internal and invalid-network faults, connection timeout, refusal and abort,
     * a cancelled task, an unexpected HTTP status and an SDK block.
     */
    val error_network_inner: Int = R.string.error_network_inner
    val error_network_invalid: Int = R.string.error_network_invalid
    val error_network_connect_timeout: Int = R.string.error_network_connect_timeout
    val error_network_connect_refused: Int = R.string.error_network_connect_refused
    val error_network_connect_abort: Int = R.string.error_network_connect_abort
    /**
     * From here to the peer-unverified field, five TLS-related errors each keep their own text, so
     * a caller can show certificate, SSL, protocol, handshake and peer-verification failures
     * apart.
     */
    val error_network_https_certificate_error: Int = R.string.error_network_https_certificate_error
    val error_network_https_ssl_error: Int = R.string.error_network_https_ssl_error
    val error_network_ssl_protocol_error: Int = R.string.error_network_ssl_protocol_error
    val error_network_ssl_handshake_error: Int = R.string.error_network_ssl_handshake_error
    val error_network_ssl_peer_unverified_error: Int = R.string.error_network_ssl_peer_unverified_error
    val error_network_http_task_cancelled: Int = R.string.error_network_http_task_cancelled
    val error_network_invalid_status_code: Int = R.string.error_network_invalid_status_code
    val error_network_sdk_forbidden: Int = R.string.error_network_sdk_forbidden
    /**
     * Request errors: a bad URL, charset or parameters, JSON and encryption or decryption
     * failures, and a response that has the wrong type, is empty or cannot be read.
     */
    val error_request_url_invalid: Int = R.string.error_request_url_invalid
    val error_request_charset_invalid: Int = R.string.error_request_charset_invalid
    val error_request_invalid_params: Int = R.string.error_request_invalid_params
    val error_request_json_exception: Int = R.string.error_request_json_exception
    val error_request_encrypt_error: Int = R.string.error_request_encrypt_error
    val error_request_decrypt_error: Int = R.string.error_request_decrypt_error
    val error_request_invalid_response_type: Int = R.string.error_request_invalid_response_type
    val error_request_empty_response: Int = R.string.error_request_empty_response
    val error_request_invalid_response: Int = R.string.error_request_invalid_response
}
