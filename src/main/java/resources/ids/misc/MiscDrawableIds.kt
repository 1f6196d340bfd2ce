package resources.ids.misc

import com.netease.huajia.R

/** Art of the special-follow tip (app/pelnovel/ui): its header image and its badge. */
object MiscDrawableIds {
    val miscDrawable1: Int = R.drawable.special_follow_tip_header
    val miscDrawable2: Int = R.drawable.special_follow_tip_badge
}
