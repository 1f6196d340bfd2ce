/*
 * Draws entry i of the list as a tag inside a lazy list item, where i must be a valid index.
 */
package home_follow.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ListItemContent(
    private val list: List<String>
) {
    @Composable
    fun LazyItemScope.drawItem(i: Int) {
        renderTag(list[i])
    }
}
