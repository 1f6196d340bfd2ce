package app.channel

import com.netease.huajia.R

/** The font the widgets' numbers are drawn in (app/image3/BitmapUtils2.renderText). No file held it; a free font stands in. */
object UiDefaults {
    val defaultFont: Int = R.font.widget_number
}
