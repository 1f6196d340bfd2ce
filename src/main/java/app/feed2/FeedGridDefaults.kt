package app.feed2

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes of the feed card grid (FeedListContent): lanes, edge padding and the gap between cards. */
object FeedGridDefaults {
    val edgePadding: Dp = 8.dp
    val itemSpacing: Dp = 8.dp

    /** The lanes that fit [availableWidth]: one per 180 dp, never fewer than two. */
    fun gridColumns(availableWidth: Dp): GridColumns =
        GridColumns(count = (availableWidth / 180.dp).toInt().coerceAtLeast(2))

    class GridColumns(val count: Int)

    /** The gap under a grid that holds cards (the community search's post results). */
    fun Modifier.feedGridPadding(): Modifier = padding(bottom = itemSpacing)
}
