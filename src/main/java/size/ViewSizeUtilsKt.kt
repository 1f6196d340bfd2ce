package size

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Return the size of the view, suspending until the view has a valid size.
 */
suspend fun <T : View> ViewSizeResolver<T>.awaitSize(): Size2 {
  // Return right away if the view already has a valid size.
  getCurrentSize()?.let { return it }

  // Otherwise wait for a pre-draw pass that yields a valid size.
  return suspendCancellableCoroutine { continuation ->
    val viewTreeObserver = view.viewTreeObserver

    val preDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
          // Stops a second resume, which would throw, if onPreDraw runs again before the removal
          // takes effect.
          private var isResumed = false

          override fun onPreDraw(): Boolean {
            val size = getCurrentSize()
            if (size != null) {
              // Removed as soon as a size is found so the listener stops firing on later frames.
              removePreDrawListener(viewTreeObserver, this)

              if (!isResumed) {
                isResumed = true
                continuation.resume(size)
              }
            }
            // Returning true lets the current draw pass go ahead.
            return true
          }
        }

    viewTreeObserver.addOnPreDrawListener(preDrawListener)

    // Cancellation removes the listener so it is not left attached to the view tree.
    continuation.invokeOnCancellation {
      removePreDrawListener(viewTreeObserver, preDrawListener)
    }
  }
}

/**
 * Return the current size of the view.
 *
 * @return A [Size2] if both dimensions are valid, otherwise `null`.
 * @see getHeightDimension
 * @see getWidthDimension
 */
private fun ViewSizeResolver<*>.getCurrentSize(): Size2? {
  val widthDimension = getWidthDimension()
  val heightDimension = getHeightDimension()

  if (widthDimension == null || heightDimension == null) {
    return null
  }

  return Size2(widthDimension, heightDimension)
}

/**
 * Return the height of this view's dimension or `null` if it's invalid.
 *
 * @see getCurrentSize
 */
private fun ViewSizeResolver<*>.getHeightDimension(): Dimension? {
  // A view without layout params is treated as MATCH_PARENT, so its measured height is used.
  return computeDimension(
      resolver = this,
      paramSize = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
      viewSize = view.height,
      paddingSize =
          if (subtractPadding) {
            view.paddingTop + view.paddingBottom
          } else {
            0
          },
  )
}

/**
 * Return the width of this view's dimension or `null` if it's invalid.
 *
 * @see getCurrentSize
 */
private fun ViewSizeResolver<*>.getWidthDimension(): Dimension? {
  return computeDimension(
      resolver = this,
      paramSize = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
      viewSize = view.width,
      paddingSize =
          if (subtractPadding) {
            view.paddingLeft + view.paddingRight
          } else {
            0
          },
  )
}

/**
 * Try to remove [preDrawListener] safely.
 *
 * - If [observer] is currently alive, remove [preDrawListener] from that [ViewTreeObserver].
 * - If [observer] is not alive, get a new [ViewTreeObserver] and remove it from that.
 */
private fun ViewSizeResolver<*>.removePreDrawListener(
    observer: ViewTreeObserver,
    preDrawListener: ViewTreeObserver.OnPreDrawListener,
) {
  // A dead observer throws on use, so the view's current observer is used instead.
  if (observer.isAlive) {
    observer.removeOnPreDrawListener(preDrawListener)
  } else {
    view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
  }
}

/**
 * Returns the computed result of [paramSize], [viewSize] and [paddingSize]. Converts [paramSize]
 * and [viewSize] to [Dimension.Pixels] and remove [paddingSize] before returning.
 */
private fun computeDimension(
    resolver: ViewSizeResolver<*>,
    paramSize: Int,
    viewSize: Int,
    paddingSize: Int,
): Dimension? {
  when (paramSize) {
    // WRAP_CONTENT yields Undefined even before layout, so that axis never waits.
    ViewGroup.LayoutParams.WRAP_CONTENT -> {
      // Return a generic size if the view's layout params have WRAP_CONTENT.
      return Dimension.Undefined
    }
    else -> {
      // This size will be returned if it's > 0; MATCH_PARENT falls through to the view's size.
      val newParamSize = paramSize - paddingSize
      // A fixed param size wins over the measured size, e.g. 200 with 16 + 16 padding gives 168.
      if (newParamSize > 0) return pixels(newParamSize)
    }
  }

  // Try to get the size of the view. This will only succeed if it has a valid measured size.
  val newViewSize = viewSize - paddingSize
  // A view still measured at 0 gives null here, so awaitSize keeps waiting for a pre-draw.
  if (newViewSize > 0) return pixels(newViewSize)

  // The view size was not valid.
  return null
}
