package common

import com.netease.huajia.R

/** String resources shared by many screens. */
object CommonStrings {
    val confirm: Int = R.string.confirm
    val cancel: Int = R.string.cancel
    val agree: Int = R.string.agree
    val disagree: Int = R.string.disagree
    val httpResponseErrorMessage: Int = R.string.http_response_error_message
    val networkErrorMessage: Int = R.string.network_error_message
    val loading: Int = R.string.loading
    val default_message: Int = R.string.default_message
    val ok: Int = R.string.ok
    val tip_auth_title: Int = R.string.tip_auth_title
    val tip_real_name_auth_cancel: Int = R.string.tip_real_name_auth_cancel
    val bind_bankcard: Int = R.string.bind_bankcard
}
