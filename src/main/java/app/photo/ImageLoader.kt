/*
 * A single-method contract for drawing any image model into an ImageView.
 */
package app.photo

import android.widget.ImageView

fun interface ImageLoader {
    fun load(model: Any, view: ImageView)
}
