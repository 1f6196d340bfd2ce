package scroll

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the list so the item at [index] comes into view. */
suspend fun LazyListState.scrollToIndex(index: Int) = animateScrollToItem(index)
