/*
 * Holds one reusable lazy-list item lambda for LazyItemScope that draws a full-width Spacer of
 * height px2DpFloat(1f) dp; as an object val, every use gets the same instance.
 */
package search.picture.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpFloat
import androidx.compose.ui.unit.dp

object ArtistSearchPageSingletons {
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.fillMaxWidth().height(px2DpFloat(1f).dp)
        )
    }
}
