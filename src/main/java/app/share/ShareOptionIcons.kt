package app.share

import com.netease.huajia.R

/** The share sheet's option icons (`ShareOptionDialog`): the placeholders that the other share dialogs show. */
object ShareOptionIcons {
    val shareWechat: Int = R.drawable.icon_share_wechat
    val shareWeibo: Int = R.drawable.icon_share_sina
    val copyLink: Int = R.drawable.icon_copy_link
    val saveImage: Int = R.drawable.icon_save_image
    val moveToTop: Int = R.drawable.icon_stick
    val addWatermark: Int = R.drawable.icon_watermark
    val report: Int = R.drawable.icon_report

    /** The tint of the sheet's action icons. */
    object ColorRes {
        val optionTint: Int = R.color.share_option_tint
    }
}
