/*
 * Holds one composable lambda for staggered grid items that draws a full-width one-pixel spacer;
 * resultContent uses it as the grid's top item.
 */
package search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import utils.pxToDp

object RalvoTroSearchSingletons {
    val content: (@Composable LazyStaggeredGridItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.fillMaxWidth().height(pxToDp(1f)))
    }
}
