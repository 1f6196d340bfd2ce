/*
 * Describes a named canvas size preset, with dpi defaulting to 300 and a mutable selection flag.
 */
package app.draw.action

import android.content.Context
import app.util.DeviceInfo

data class PresetDrawSize(
    val name: String,
    val width: Int,
    val height: Int,
    val dpi: Int = 300,
    var isSelect: Boolean = false,
    val needChange: Boolean = false
) {

    /**
     * DeviceInfo works out the pixel limit for this width and height.
     */
    fun getPixelSize(context:Context): Long {
        return DeviceInfo.computeMaxPixels(context, width, height)
    }

}
