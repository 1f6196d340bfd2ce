package res

import com.netease.huajia.R

/** String resources of the paint drafts list, under the names its view model gives them. */
object DrawStrings {
    val canvasTooLarge: Int = R.string.draw_canvas_too_large
}
