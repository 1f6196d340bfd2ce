/*
 * Holds the data for one text annotation: its id, content, color, size, maximum width and
 * placement matrix.
 */
package app.annotation.model

import android.graphics.Matrix
import androidx.annotation.ColorInt

internal data class AddText(
    val id: String,
    val maxWidth: Int,
    val text: String,
    @ColorInt val textColor: Int,
    val textSize: Float,
    val matrix: Matrix,
) : AnnotationAction
