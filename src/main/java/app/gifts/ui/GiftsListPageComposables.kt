/*
 * Supplies a lazy-list item lambda that draws a full-width Spacer as a thin divider. Its height is
 * px2DpFloat(1f) read as dp, rather than a fixed dp value.
 */
package app.gifts.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.px2DpFloat

object GiftsListPageComposables {
    /**
     * Each use of this lambda in a lazy list adds one divider item.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        GiftsListPageItem()
    }

    @Composable
    private fun LazyItemScope.GiftsListPageItem() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = px2DpFloat(1f).dp),
        )
    }
}
