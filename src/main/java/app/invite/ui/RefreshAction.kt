/*
 * Turns the paged list's retry, which reattempts failed loads instead of reloading everything,
 * into a plain no-argument callback.
 */
package app.invite.ui

import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation

class RefreshAction(
    private val items: LazyPagingItems<ReceivedProjectInvitation>,
) : () -> Unit {
    override fun invoke() {
        items.retry()
    }
}
