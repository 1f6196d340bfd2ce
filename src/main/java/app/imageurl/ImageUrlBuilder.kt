/*
 * Builds image-processing urls by appending imageView query parameters to a base url. The public
 * thumbnail method sets a size and defaults, then passes everything to the private builder. The
 * builder adds each parameter only when its argument is non-null, in a fixed order.
 */
package app.imageurl

import android.util.Size

internal object ImageUrlBuilder {
    private val DEFAULT_RESIZE_MODE = ResizeMode.FILL_AND_CROP
    private val CACHE_LIMITS = LongRange(100L, 1L shl 24)

    /**
     * A size together with a transform mode takes precedence over pixels. Pixels are written only
     * when either the size or the mode is missing.
     */
    private fun buildUrl(
        baseUrl: String,
        size: Size?,
        pixels: Long?,
        transformMode: ResizeMode?,
        quality: Int?,
        format: ImageFormat?,
        enlarge: Boolean?,
        gifToStatic: Boolean?,
    ): String {
        val result = buildString {
            append(baseUrl)
            // Append to an existing query string if the url already has one.
            append(if (baseUrl.contains("?")) "&" else "?")
            append("imageView")
            if (size != null && transformMode != null) {
                // For example, a 200 by 100 size with FILL_AND_CROP gives thumbnail=200y100.
                append("&thumbnail=${size.width}${transformMode.id}${size.height}")
            } else if (pixels != null) {
                append("&pixel=$pixels")
            }
            if (format != null) {
                append("&type=${format.id}")
            }
            if (quality != null) {
                append("&quality=$quality")
            }
            if (enlarge != null) {
                // Booleans are written as 1 or 0, so a false enlarge still adds enlarge=0, and
                // buildThumbnailUrl always passes a value here.
                append("&enlarge=${if (enlarge) 1 else 0}")
            }
            if (gifToStatic != null) {
                append("&tostatic=${if (gifToStatic) 1 else 0}")
            }
        }
        return result
    }

    /**
     * Build a thumbnail url for the given image, providing width, height and scale type of the output size.
     */
    fun buildThumbnailUrl(
        baseUrl: String,
        width: Int,
        height: Int,
        transformMode: ResizeMode = DEFAULT_RESIZE_MODE,
        quality: Int = 65,
        format: ImageFormat? = null,
        enlarge: Boolean = false,
        gifToStatic: Boolean? = null,
    ): String = buildUrl(
        baseUrl = baseUrl,
        size = Size(width, height),
        pixels = null,
        transformMode = transformMode,
        quality = quality,
        format = format,
        enlarge = enlarge,
        gifToStatic = gifToStatic,
    )

    @JvmField
    val DEFAULT_SAMPLE = 8
}
