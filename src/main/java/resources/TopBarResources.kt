package resources

import com.netease.huajia.R

/** The top bar backgrounds a web page picks by `bg_type` (written from `TopBarBackgroundType`). */
object TopBarResources {
    val blueToWhiteGradient: Int = R.drawable.web_top_bar_blue_to_white
    val blueGradient: Int = R.drawable.web_top_bar_blue
}
