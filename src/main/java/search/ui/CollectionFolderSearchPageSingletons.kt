/*
 * Supplies a shared lazy-list item lambda that draws a full-width divider one pixel tall,
 * converted to dp.
 */
package search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import utils.pxToDp

object CollectionFolderSearchPageSingletons {

  @Composable
  private fun LazyItemScope.drawDivider() {
    Spacer(Modifier.fillMaxWidth().height(pxToDp(1F)))
  }

  /**
   * Stored once in the object, so callers reuse the same lambda instance.
   */
  val footerLambda: @Composable LazyItemScope.() -> Unit = {
    drawDivider()
  }
}
