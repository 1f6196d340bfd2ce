/*
 * Records a new placement matrix for the text annotation with the given id.
 */
package app.annotation.model

import android.graphics.Matrix

internal data class TransformText(
    val id: String,
    val matrix: Matrix,
) : AnnotationAction
