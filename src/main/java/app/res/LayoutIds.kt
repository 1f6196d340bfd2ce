package app.res

import com.netease.huajia.R

/** Layouts that the draw screen's adapters inflate under these names. */
object LayoutIds {
    /** A preset colour swatch with its selected mark (ColorPresetAdapter). */
    val B: Int = R.layout.draw_color_preset_item

    /** The layer function button (LayerFunctionAdapter), an icon over its label as IconTextBinding binds it. */
    val G: Int = R.layout.icon_text

    /** A pinned colour swatch (PinColorAdapter). */
    val I: Int = R.layout.draw_pin_color_item
}
