package drawable

import com.netease.huajia.R

/** The order review detail page's art (written from its caller; the empty list's picture is the app's ic_empty). */
object DrawableIds {
    val emptyListIllustration: Int = R.drawable.ic_empty
}
