/*
 * Shows request drawables in an ImageView. It reports the view's current drawable as the
 * placeholder, so the base class can stop and restart its animation.
 */
package app.image.target

import android.graphics.drawable.Drawable
import android.widget.ImageView

public open class ImageViewTarget(
    public override val view: ImageView,
) : LifecycleImageTarget<ImageView>() {
    public override fun getPlaceholder(): Drawable? = view.drawable

    public override fun showDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    /**
     * Two targets are equal when they wrap the same view, matching hashCode, which uses only the
     * view.
     */
    public override fun equals(other: Any?): Boolean = this === other || other is ImageViewTarget && view == other.view

    public override fun hashCode(): Int = view.hashCode()
}
