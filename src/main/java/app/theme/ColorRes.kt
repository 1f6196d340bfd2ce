package app.theme

import com.netease.huajia.R

/** The layer function buttons' label colours (LayerFunctionAdapter): disabled and enabled. */
object ColorRes {
    val r: Int = R.color.draw_layer_text_disabled
    val s: Int = R.color.draw_layer_text_primary
}
