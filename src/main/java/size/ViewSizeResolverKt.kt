package size

import android.view.View

/** Create a [ViewSizeResolver] for [view]. */
fun <T : View> ViewSizeResolver(view: T, subtractPadding: Boolean = true): ViewSizeResolver<T> {
  // Padding is subtracted unless the caller passes false.
  return ViewSizeResolverImpl(view, subtractPadding)
}
