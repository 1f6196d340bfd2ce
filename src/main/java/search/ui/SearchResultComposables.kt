/*
 * Provides a lazy-list item lambda that draws a full-width spacer one pixel tall, with the height
 * converted to dp through px2Dp.
 */
package search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2Dp

object SearchResultComposables {
    /**
     * Kept as a value so callers can pass it straight to item().
     */
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = {
        spacerItem()
    }

    @Composable
    private fun LazyItemScope.spacerItem() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1f.px2Dp)
        )
    }
}
