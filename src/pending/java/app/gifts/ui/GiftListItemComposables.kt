package app.gifts.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.status.ReceiveStatus
import com.netease.huajia.welnodor.model.GiftInfo

object GiftListItemComposables {
    // Empty trailing slot of the row layout
    val trailingContent: @Composable RowScope.() -> Unit = {}

    /**
     * Preview-style content showing one waiting gift row and one received gift row, each built
     * from sample data.
     */
    @Composable
    private fun GiftListItemContent() {
        Column {
            GiftListItem(
                giftInfo = GiftInfo.sample(ReceiveStatus.WAIT_RECEIVE),
                true,
                onClick = {},
            )
            GiftListItem(
                giftInfo = GiftInfo.sample(ReceiveStatus.RECEIVED),
                true,
                onClick = {},
            )
        }
    }
}
