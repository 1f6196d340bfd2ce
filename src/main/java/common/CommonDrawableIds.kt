package common

import com.netease.huajia.R

/** Drawables shared by several screens. */
object CommonDrawableIds {
    /** A check mark (the annotation screen's confirm). */
    val confirm: Int = R.drawable.icon_confirm
}
