/*
 * Gets a view's size from awaitSize, which returns at once when the view already has valid
 * dimensions and otherwise suspends until a pre-draw pass supplies them. Equality and hashing use
 * both the view and subtractPadding.
 */
package size

import android.view.View

/** A [ViewSizeResolver] that uses the size of the [view]. */
class ViewSizeResolverImpl<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T> {

  override suspend fun resolveSize() = awaitSize()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ViewSizeResolverImpl<*>) return false
    return view == other.view && subtractPadding == other.subtractPadding
  }

  override fun hashCode() = 31 * view.hashCode() + subtractPadding.hashCode()
}
