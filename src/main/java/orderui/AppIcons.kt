package orderui

import com.netease.huajia.R

/** The order UI's icons that the pay result dialogs show (written from their callers). */
object AppIcons {
    val paySuccess: Int = R.drawable.ic_withdraw_success
    val payResultMissing: Int = R.drawable.ic_tips
}
