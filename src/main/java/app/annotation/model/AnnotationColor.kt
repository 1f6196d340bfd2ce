/*
 * Holds one selectable annotation color with its stroke, number-text color and arrow drawable. The
 * stroke and number text default to opaque white.
 */
package app.annotation.model

import androidx.annotation.ColorInt
import resources.ids.main.DrawableIds

data class AnnotationColor(
    @ColorInt val color: Int,
    val strokeColor: Int = 0xFFFFFFFF.toInt(),
    val numTextColor: Int = 0xFFFFFFFF.toInt(),
    val colorArrowRes: Int = DrawableIds.color_arrow_default,
    var isSelected: Boolean = false,
)
