/*
 * Loads images into an ImageView with ImageDisplayer's default settings and one crop
 * transformation applied. That transformation is built from a CropView's viewport size.
 */
package app.photo

import android.annotation.SuppressLint
import android.widget.ImageView
import app.image.ImageDisplayer
import app.transform.Transformation
import com.netease.huajia.ui.photo.crop.CropView

class CropImageLoader(
    private val transformation: Transformation,
) : ImageLoader {
    /**
     * The transformation is fixed at construction, so every load through this loader uses the same
     * one.
     */
    @SuppressLint("CheckResult")
    override fun load(model: Any, view: ImageView) {
        ImageDisplayer.displayDefaults(
            model = model,
            into = view,
            transformations = listOf(transformation)
        )
    }

    companion object Factory {
        /**
         * The viewport size is read once, when the loader is created, and is not re-read on later
         * loads.
         */
        fun createLoader(cropView: CropView): ImageLoader {
            val transformation = CropTransformation.create(
                viewportWidth = cropView.getViewportWidth(),
                viewportHeight = cropView.getViewportHeight(),
            )
            return CropImageLoader(transformation)
        }
    }
}
