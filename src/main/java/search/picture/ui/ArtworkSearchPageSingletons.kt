/*
 * Holds one shared staggered-grid item lambda drawing a full-width Spacer of height px2DpFloat(1f)
 * dp. ArtworkSearchPage passes it as the full-line first item, so the same lambda instance is
 * reused.
 */
package search.picture.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat
import androidx.compose.ui.unit.dp

object ArtworkSearchPageSingletons {
    val itemContent: @Composable LazyStaggeredGridItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.fillMaxWidth().height(px2DpFloat(1f).dp)
        )
    }
}
