/*
 * Supplies a lazy-list item that draws a full-width Spacer whose height is px2DpFloat(1f) used as
 * dp, giving a thin divider between list entries.
 */
package home.finished.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.px2DpFloat

object FinishedPageComposables {
    /**
     * Typed as a LazyItemScope extension so it can be passed straight in as item content.
     */
    val finishedPageItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(px2DpFloat(1f).dp)
        )
    }
}
