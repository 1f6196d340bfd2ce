package resources

import com.netease.huajia.R

/** The frames of a new draft's size fields (SizeInputFragment): as typed, being typed in, out of range. */
object DrawableRes {
    val inputNormal: Int = R.drawable.draw_size_input_normal
    val inputFocused: Int = R.drawable.draw_size_input_focused
    val inputError: Int = R.drawable.draw_size_input_error
    // The draw screen's layer list (LayerListAdapter): show status, row backgrounds, alpha lock, the locked arrow;
    // one placeholder, the art is not in the tree.
    val ic_hidden: Int = R.drawable.draw_layer_placeholder
    val ic_visible: Int = R.drawable.draw_layer_placeholder
    val bg_layer_item: Int = R.drawable.draw_layer_placeholder
    val bg_layer_item_clip_mask: Int = R.drawable.draw_layer_placeholder
    val ic_alpha_lock_on: Int = R.drawable.draw_layer_placeholder
    val ic_alpha_lock_off: Int = R.drawable.draw_layer_placeholder
    val ic_arrow_down_disabled: Int = R.drawable.draw_layer_placeholder
    // The layer list's swipe menu buttons and the dragged row's background (LayerListFragment): the same placeholder.
    val menuLock: Int = R.drawable.draw_layer_placeholder
    val menuUnlock: Int = R.drawable.draw_layer_placeholder
    val menuCopy: Int = R.drawable.draw_layer_placeholder
    val menuDelete: Int = R.drawable.draw_layer_placeholder
    val menuDeleteLocked: Int = R.drawable.draw_layer_placeholder
    val menuClear: Int = R.drawable.draw_layer_placeholder
    val menuClearLocked: Int = R.drawable.draw_layer_placeholder
    val layerDragBackground: Int = R.drawable.draw_layer_placeholder
    // The watermark tool's use tips (WatermarkUseTipsDialog): its picture and the three kinds' icons; the art is not in
    // the tree, the tool's logo stands in.
    val watermarkTips: Int = R.drawable.watermark_logo
    val watermarkCorner: Int = R.drawable.watermark_logo
    val watermarkBorder: Int = R.drawable.watermark_logo
    val watermarkFullScreen: Int = R.drawable.watermark_logo
    // Its edit options (EditOptionAdapter: the options' icons, a picked and an unpicked one's frame) and crop ratios
    // (AspectRatioAdapter): the same stand-in.
    val watermarkEdit: Int = R.drawable.watermark_logo
    val watermarkCrop: Int = R.drawable.watermark_logo
    val editOptionSelected: Int = R.drawable.watermark_selected_border
    val editOptionNormal: Int = android.R.color.transparent
    val ratio1x1: Int = R.drawable.watermark_logo
    val ratio4x3: Int = R.drawable.watermark_logo
    val ratio3x4: Int = R.drawable.watermark_logo
    val ratio16x9: Int = R.drawable.watermark_logo
    val ratio9x16: Int = R.drawable.watermark_logo
}
