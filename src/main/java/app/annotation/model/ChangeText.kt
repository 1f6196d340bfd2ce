/*
 * Records a change to the content and color of the text annotation with the given id.
 */
package app.annotation.model

import androidx.annotation.ColorInt

internal data class ChangeText(
    val id: String,
    val text: String,
    @ColorInt val textColor: Int,
) : AnnotationAction
