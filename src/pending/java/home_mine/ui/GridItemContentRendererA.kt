/*
 * Draws one lazy-grid cell: invoke forwards the cell index to renderItem, which casts the list
 * element, remembers an ItemActionTwo click handler and hands the item's fields to
 * FunctionItemLayout.
 */
package home_mine.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.router.HomeMineViewModel
import kotlinx.coroutines.CoroutineScope

private class GridItemContentRendererA(
    private val items: List<Any?>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: HomeMineViewModel,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    @Composable
    internal fun renderItem(lazyGridItemScope: LazyGridItemScope, index: Int) {
        // The cast throws if the element is not a FunctionItemModel, and an index past the end of
        // items throws too.
        val item = items[index] as FunctionItemModel
        // Keyed on scope, item and view model, so one handler instance survives recompositions
        // until any of the three changes.
        val onClick = remember(coroutineScope, item, viewModel) {
            ItemActionTwo(coroutineScope, item, viewModel)
        }

        FunctionItemLayout(
            icon = item.icon,
            title = item.title,
            content = item.content,
            iconTintColor = item.iconTintColor,
            highlightForContent = item.highlightForContent,
            showNewTag = item.showNewTag,
            unreadBadgesWithoutCount = item.unreadBadgesWithoutCount,
            unreadBadgesCount = item.unreadBadgesCount,
            onClick = onClick,
        )
    }

    /**
     * The composer and changed flags are not used; renderItem is called directly with the scope
     * and index.
     */
    override fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        renderItem(lazyGridItemScope, index)
    }


}
