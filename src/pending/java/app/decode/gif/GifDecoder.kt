/*
 * Decodes a GIF stream into an animated MovieDrawable, wrapped in an ActionCallback and configured
 * from the request options. Factory returns a decoder only when DecodeUtils.isGif accepts the
 * source, and returns null otherwise. Loop count, start and end callbacks, and auto-start all come
 * from the options extras.
 */
package app.decode.gif

import android.graphics.Bitmap
import android.graphics.Movie
import app.image.ImageLoader
import app.image.drawable.MovieDrawable
import app.image.fetch.SourceResult
import app.image.request.Options
import app.image.request.autoStart
import app.image.request.onEnd
import app.image.request.onStart
import app.image.request.repeatCount
import app.image.util.animationCallback
import app.image.util.isHardware
import kotlinx.coroutines.runInterruptible
import okio.buffer

class GifDecoder(
    private val source: ImageSource,
    private val options: Options,
    private val enforceMinimumFrameDelay: Boolean,
) : CommissionStateHolder {

    /**
     * runInterruptible interrupts the blocking decode thread if the coroutine is cancelled.
     */
    override suspend fun decode(): ActionCallback = runInterruptible {
        decodeMovie()
    }

    @Suppress("DEPRECATION")
    private fun decodeMovie(): ActionCallback {
        val source = if (enforceMinimumFrameDelay) {
            // With the minimum frame delay enforced, the raw source is wrapped in
            // MinimumDelaySource and buffered before Movie reads it.
            MinimumDelaySource(source.source()).buffer()
        } else {
            source.source()
        }
        // use closes the source after decoding, even when decodeStream throws.
        val movie = source.use { Movie.decodeStream(it.inputStream()) }
        // A null movie or one with zero width or height throws IllegalStateException.
        check(movie != null && movie.width() > 0 && movie.height() > 0) {
            "Failed to decode GIF."
        }

        // Create the GIF drawable.
        val drawable = MovieDrawable(
            movie = movie,
            config = when {
                // An opaque GIF with RGB565 allowed gets the smaller 16-bit config. A hardware
                // config is replaced by ARGB_8888.
                movie.isOpaque && options.allowRgb565 -> Bitmap.Config.RGB_565
                options.config.isHardware() -> Bitmap.Config.ARGB_8888
                else -> options.config
            },
            premultipliedAlpha = options.premultipliedAlpha,
        )

        // Set the loop count.
        val repeatCount = options.extras.repeatCount()
        // When no repeat count is set in the extras, -1 is passed.
        drawable.setLoopCount(repeatCount ?: -1)

        // Set the start and end animation callbacks if any one is supplied through the request.
        val onStart = options.extras.onStart()
        val onEnd = options.extras.onEnd()
        // A callback is installed only when at least one of the two hooks is present.
        if (onStart != null || onEnd != null) {
            drawable.animationCallback = animationCallback(onStart, onEnd)
        }

        // Play the animation if requested.
        drawable.setAutoStart(options.extras.autoStart())

        return ActionCallback(drawable, isSample = false)
    }

    class Factory(
        private val enforceMinimumFrameDelay: Boolean = true,
    ) : CommissionStateHolder.Factory {

        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): CommissionStateHolder? {
            if (!DecodeUtils.isGif(result.source.source())) return null
            return GifDecoder(result.source, options, enforceMinimumFrameDelay)
        }

        /**
         * Any two Factory instances compare equal whatever their enforceMinimumFrameDelay is, and
         * the class hash keeps hashCode consistent with that.
         */
        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = javaClass.hashCode()
    }

    companion object
}
