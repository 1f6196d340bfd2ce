/*
 * Provides a no-op trailing slot for box-scoped rows and a private composable that stacks two
 * sample gift rows. Both rows are seen from the sender's side, one waiting to be received and one
 * received.
 */
package app.gifts.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import app.status.ReceiveStatus
import com.netease.huajia.welnodor.model.GiftInfo

object GiftListItemComposables {
    // Empty trailing slot of the row layout
    val trailingContent: @Composable BoxScope.() -> Unit = {}

    @Composable
    private fun GiftListItemContent() {
        // The two statuses sit in one column so both row states render together, and the click
        // handlers do nothing.
        Column {
            GiftListItem(
                gift = GiftInfo.sample(ReceiveStatus.WAIT_RECEIVE),
                isSender = true,
                onItemClicked = {},
            )
            GiftListItem(
                gift = GiftInfo.sample(ReceiveStatus.RECEIVED),
                isSender = true,
                onItemClicked = {},
            )
        }
    }
}
