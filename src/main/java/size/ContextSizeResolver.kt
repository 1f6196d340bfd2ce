package size

import android.content.Context

/** A [SizeResolver] that returns a square size of the screen's larger dimension. */
internal class ContextSizeResolver(private val context: Context) : SizeResolver {

  override suspend fun resolveSize(): Size2 {
    val displayMetrics = context.resources.displayMetrics
    // Using the larger side keeps the square the same in either orientation, e.g. 1080x2400 gives
    // 2400x2400.
    val size = pixels(maxOf(displayMetrics.widthPixels, displayMetrics.heightPixels))

    return Size2(size, size)
  }

  /**
   * Resolvers on the same Context compare equal.
   */
  override fun equals(other: Any?) =
    this === other || (other is ContextSizeResolver && context == other.context)

  override fun hashCode() = context.hashCode()
}
