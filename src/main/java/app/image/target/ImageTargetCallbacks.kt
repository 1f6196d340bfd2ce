/*
 * Receives the success, placeholder and error drawables produced by an image request.
 */
package app.image.target

import android.graphics.drawable.Drawable

public interface ImageTargetCallbacks {
    public fun onSuccess(result: Drawable)

    public fun onPlaceholder(placeholder: Drawable?)

    public fun onError(error: Drawable?)
}
