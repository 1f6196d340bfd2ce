/*
 * Keeps one lazy-list item lambda that any list can reuse, drawing a full-width spacer as a thin
 * separator line.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import util.px2DpFloat

internal object UserArtworkListSingletons {
    /**
     * The height is 1f passed through px2DpFloat before being given to height, which expects dp.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1f.px2DpFloat())
        )
    }
}
