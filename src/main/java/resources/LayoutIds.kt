package resources

import com.netease.huajia.R

/** The layer list's rows (LayerListAdapter): the background's and a layer's. */
object LayoutIds {
    val item_background: Int = R.layout.draw_layer_background_item
    val item_layer: Int = R.layout.draw_layer_item
}
