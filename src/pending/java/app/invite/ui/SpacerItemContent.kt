/*
 * Draws an empty full-width box whose height is the value 1 passed through px2DpInt, so the lazy
 * list item is very thin.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.px2DpInt

class SpacerItemContent {
    @Composable
    fun LazyItemScope.drawSpacer() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.px2DpInt()),
        )
    }
}
