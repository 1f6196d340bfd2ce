/*
 * Implements UnicornImageLoader on a coil ImageLoader built once per instance. loadImage turns a
 * URI and size into a request whose target ignores every drawable. Results reach the caller's
 * listener only through ListenerRequestCallback: bitmaps go to onLoadComplete, and non-bitmap or
 * failed results go to onLoadFailed.
 */
package app.image.unicorn

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.image.target.ImageTargetCallbacks
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader
import java.io.IOException
import K4.a_2
import coil.ComponentRegistry
import coil.ImageLoader
import N4.b0_2
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

public class UnicornImageLoaderImpl(
    private val context: Context,
) : UnicornImageLoader {
    /**
     * Built when the object is constructed and reused for every request, with a component registry
     * passed through the builder's l call.
     */
    private val imageLoader: ImageLoader =
        a_2
            .a(context)
            .e()
            .l(
                ComponentRegistry
                    .a_2()
                    .a(b0_2.b_2())
                    .e(),
            ).g()

    override fun loadImage(
        uri: String?,
        width: Int,
        height: Int,
        listener: ImageLoaderListener?,
    ) {
        // A null URI returns at once, so the listener receives no callback at all.
        if (uri == null) {
            return
        }
        val builder =
            ImageRequest
                .a_2(context)
                .e(uri)
        // The requested size is used only when both dimensions are positive. Otherwise, for
        // example with width 0 and height 300, the bounds fall back to 4096 by 4096.
        val request =
            (
                if (width > 0 && height > 0) {
                    builder.w(width, height)
                } else {
                    builder.w(4096, 4096)
                }
            ).b(true)
                .c(false)
                .z(EmptyImageCallback())
                .i(ListenerRequestCallback(listener))
                .d()
        imageLoader.g(request)
    }

    /** Synchronous loading is not supported; always returns null. */
    override fun loadImageSync(
        uri: String?,
        width: Int,
        height: Int,
    ): Bitmap? = null

    /**
     * Satisfies the request's target parameter while discarding every drawable.
     */
    private class EmptyImageCallback : ImageTargetCallbacks {
        override fun onSuccess(result: Drawable) {
            // do nothing.
        }

        override fun onPlaceholder(placeholder: Drawable?) {
            // do nothing.
        }

        override fun onError(error: Drawable?) {
            // do nothing.
        }
    }

    /**
     * Adapts request outcomes to the caller's listener. A null listener turns every outcome into a
     * no-op.
     */
    private class ListenerRequestCallback(
        private val listener: ImageLoaderListener?,
    ) : ImageRequest.Listener {
        /**
         * Only a BitmapDrawable result yields a bitmap. Any other drawable is reported as a
         * failure through an IOException naming that result.
         */
        override fun a(
            request: ImageRequest,
            result: SuccessResult,
        ) {
            val drawable = (result.a() as? BitmapDrawable)?.bitmap
            if (drawable != null) {
                listener?.onLoadComplete(drawable)
            } else {
                listener?.onLoadFailed(IOException("The result is not an bitmap, but ${result.a()}"))
            }
        }

        /**
         * Keeps the default behavior from ImageRequest.Listener.
         */
        override fun b(request: ImageRequest) {
            super.b(request)
        }

        override fun c(request: ImageRequest) {
            super.c(request)
        }

        /**
         * Forwards the error result's c value to onLoadFailed.
         */
        override fun d(
            request: ImageRequest,
            result: ErrorResult,
        ) {
            listener?.onLoadFailed(result.c())
        }
    }
}
