/*
 * Holds shared composable lambdas for lazy list rows: a full-width divider one pixel high, and an
 * empty placeholder.
 */
package app.collection.wishlist

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.widget.Divider
import compose.px2DpInt

object WishListDetailPageSingletons {
  /**
   * Defined once in an object, so every use shares the same lambda instance.
   */
  val dividerItem: @Composable LazyItemScope.() -> Unit = {
    Divider(Modifier.fillMaxWidth().height(1.px2DpInt()))
  }

  /**
   * The Int index is ignored, so every index shows the same placeholder.
   */
  val placeholderItem: @Composable LazyItemScope.(Int) -> Unit = {
    PreviewEmptyPlaceHolder()
  }

}
