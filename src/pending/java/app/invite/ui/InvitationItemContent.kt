/*
 * Draws the paged list's footer item from its load state. The footer's refresh callback is wired
 * to a retry of failed loads.
 */
package app.invite.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import app.layout.LazyVerticalFooterItem
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation

class InvitationItemContent(
    private val items: LazyPagingItems<ReceivedProjectInvitation>,
) {
    @Composable
    fun LazyItemScope.drawItem() {
        // Because remember is keyed on items, one callback is kept for each list instance across
        // recompositions.
        val onRefresh = remember(items) { RefreshAction(items) }
        LazyVerticalFooterItem(
            itemsState = items.loadState,
            onRefresh = onRefresh,
        )
    }
}
