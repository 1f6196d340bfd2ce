/*
 * Records one freehand stroke set with a paint size, an optional color and the content type it
 * paints.
 */
package app.annotation.model

import android.graphics.Path
import androidx.annotation.ColorInt

internal data class DrawLine(
    val paintSize: Int,
    @ColorInt val color: Int?,
    val drawContent: DrawContentType,
) : AnnotationAction {
    /**
     * Declared in the body, so the paths are left out of equals, hashCode and copy.
     */
    private val paths = mutableListOf<Path>()

    /**
     * A null path is ignored.
     */
    fun addPath(path: Path?) {
        if (path == null) {
            return
        }
        paths.add(path)
    }

    /**
     * Returns the backing list itself, typed as read-only.
     */
    fun getPaths(): List<Path> {
        return paths
    }
}
