/*
 * Holds the string ids of the creator application's submit confirmation: its title, its message
 * and its two buttons.
 */
package auth.res

import com.netease.huajia.R

/** The creator application's texts (ours). */
object AuthStrings {
    val submitTitle = R.string.creator_auth_submit_title
    val submitMessage = R.string.creator_auth_submit_message
    val submitConfirm = R.string.auth_company_submit
    val submitCancel = R.string.cancel
}
