package app.res

import com.netease.huajia.R

/** Layouts that the draw screen's colour picker adapters inflate under these names. */
object LayoutIds {
    /** A preset colour swatch with its selected mark (ColorPresetAdapter). */
    val B: Int = R.layout.draw_color_preset_item

    /** A pinned colour swatch (PinColorAdapter). */
    val I: Int = R.layout.draw_pin_color_item
}
