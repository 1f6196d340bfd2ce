/*
 * Supplies one lazy-list item lambda, built once in a singleton object, that hands its
 * LazyItemScope receiver on to pageItem.
 */
package home_follow.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.DimensionExt.px2DpInt

object HomeFollowedCommunityPageSingletons {
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        pageItem(this)
    }

    @Composable
    private fun pageItem(scope: LazyItemScope) {
        // Draws only a full-width blank strip whose height comes from px2DpInt(1).
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(px2DpInt(1))
        )
    }
}
