package orderui

import com.netease.huajia.R

/** The order UI's icons that the pay result dialogs and the trade arbitration item show, and the replay's download icon (written from their callers). */
object AppIcons {
    val paySuccess: Int = R.drawable.ic_withdraw_success
    val payResultMissing: Int = R.drawable.ic_tips
    val arbitrationIcon: Int = R.drawable.icon_feedback
    val file_download_16: Int = R.drawable.ic_download
}
