/*
 * Pairs a color value with a mutable selection flag that starts unset.
 */
package app.draw.action

data class ColorPreset(
    val color: Int,
    var isSelect: Boolean = false,
)
