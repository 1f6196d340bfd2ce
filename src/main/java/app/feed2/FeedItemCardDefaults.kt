package app.feed2

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Corner radii of a feed card (FeedItemCard) and of its group tag. */
object FeedItemCardDefaults {
    val cornerRadius: Dp = 6.dp
    val tagCornerRadius: Dp = 3.dp
}
