package app.res

import com.netease.huajia.R

/** The layer function button (LayerFunctionAdapter), an icon over its label as IconTextBinding binds it. */
object LayoutIds {
    val G: Int = R.layout.icon_text
}
