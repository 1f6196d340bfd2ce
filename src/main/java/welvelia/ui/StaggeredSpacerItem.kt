/*
 * Adds a full-width row as the first entry of the staggered grid, so it sits above every feed card
 * whatever the column count.
 */
package welvelia.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.px2DpFloat

/**
 * 瀑布流顶部的整行占位
 */
internal class StaggeredSpacerItem {
    /**
     * It holds no state, so a fresh instance on each composition draws the same thing.
     */
    @Composable
    fun renderSpacer() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(px2DpFloat(1f).dp)
        )
    }
}
