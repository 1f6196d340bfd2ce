package theme

import com.netease.huajia.R

/** Colours of the draw screen's layer list (LayerListAdapter's row texts). */
object ColorRes {
    val text_highlight: Int = R.color.draw_layer_text_highlight
    val text_primary: Int = R.color.draw_layer_text_primary
    val text_secondary: Int = R.color.draw_layer_text_secondary
    val text_disabled: Int = R.color.draw_layer_text_disabled
}
