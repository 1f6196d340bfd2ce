/*
 * Groups color presets under an id and name, with a mutable pin flag.
 */
package app.draw.action

data class ColorPresetGroup(
    val id: Int,
    val name: String,
    var pinStatus: Boolean,
    val colors: List<ColorPreset>,
)
