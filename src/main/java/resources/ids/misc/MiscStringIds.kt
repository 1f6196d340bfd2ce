package resources.ids.misc

import com.netease.huajia.R

/** Strings of the unfollow confirmation in the follow settings (follow_setting/ui/PelnoVelActivity). */
object MiscStringIds {
    val confirmDialogTitle: Int = R.string.dialog_title
    val confirmDialogPositive: Int = R.string.dialog_negative
}
