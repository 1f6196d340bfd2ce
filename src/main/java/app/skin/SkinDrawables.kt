package app.skin

import com.netease.huajia.R

/** Drawables that the app's skin provides. */
object SkinDrawables {
    /** Shown while an image loads into a view when the caller gives no placeholder. */
    val skin_placeholder_icon: Int = R.drawable.skin_placeholder_icon
}
