package constants

import com.netease.huajia.R

/** The picture the campaign page's shares carry (the app's share icon, as the post share dialog's). */
object ShareConstants {
    val SHARE_SOURCE: Int = R.drawable.share_icon
}
