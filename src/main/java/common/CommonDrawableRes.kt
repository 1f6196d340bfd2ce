package common

import com.netease.huajia.R

/** The layer list row's blend mode arrow (LayerListAdapter). */
object CommonDrawableRes {
    val ic_arrow_down: Int = R.drawable.ic_arrow_down
}
