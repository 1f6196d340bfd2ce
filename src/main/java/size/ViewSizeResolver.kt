package size

import android.view.View

/** A [SizeResolver] that computes the size from a [View]. */
interface ViewSizeResolver<T : View> : SizeResolver {

  /**
   * The view whose layout params and measured size define the resolved size.
   */
  val view: T

  /**
   * If true, subtract the view's padding from its size. If false, ignore the view's padding when
   * calculating its size.
   */
  val subtractPadding: Boolean
}
