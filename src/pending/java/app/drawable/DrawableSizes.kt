/*
 * Reports a drawable's intrinsic size packed into a Long and hands out one main-thread Handler,
 * created on first request by MainHandlerSupplier.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import geometry.PixelSize
import geometry.pixelSizeOf

object DrawableSizes {

    /**
     * NONE mode does no locking when the Handler is first created.
     */
    private val mainHandlerLazy: Lazy<Handler> = lazy(mode = LazyThreadSafetyMode.NONE, initializer = MainHandlerSupplier.getInstance())

    fun getIntrinsicSize(drawable: Drawable): Long {
        return computeIntrinsicSize(drawable = drawable)
    }

    fun mainHandler(): Handler {
        return lazyMainHandler()
    }

    private fun computeIntrinsicSize(drawable: Drawable): Long {
        // A negative dimension, such as -1 for a drawable with no intrinsic size, yields
        // PixelSize.unspecified() instead of a packed size.
        return if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            pixelSizeOf(width = drawable.intrinsicWidth, height = drawable.intrinsicHeight)
        } else {
            PixelSize.unspecified()
        }
    }

    private fun lazyMainHandler(): Handler {
        return mainHandlerLazy.value
    }
}
