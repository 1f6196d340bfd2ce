/*
 * Renders a chat message announcing a commission opening as Compose UI inside a recycler view
 * holder. Each bind reads the message's CommissionOpenInformMsgData and sets it as the ComposeView
 * content. The content is the artist's avatar and name beside a list item showing the title, count
 * range and price images. Tapping the avatar or name opens the artist's user detail page. Tapping
 * the item marks that inform read and then opens its detail page.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import app.config2.ReadInformStore
import app.image.Avatar as drawAvatarCard
import app.calroria.IMMessageScaffold
import app.interaction.clickableHuajia
import app.text2.UserName
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.model.custommsg.CommissionOpenInformMessage
import com.netease.huajia.im_base.model.custommsg.CommissionOpenInformMsgData
import com.netease.huajia.route.PriteNexRouter
import com.netease.huajia.route.UserDetailRouter
import format.count.CountRangeFormatter
import im.customattachment.CustomAttachment
import inform.ui.PriteNexListItem
import inform.ui.PriteNexPriceListRow

/**
 * The ComposeView defaults to a fresh one built from the context and is passed to the superclass
 * as the holder's item view, so bindMessage redraws this same view.
 */
class CommissionOpenInformVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView) {

    @Composable
    private fun renderOuter(
        chatMessageInfo: ChatMessageInfo,
        user: BasicUser,
        view: View,
        data: CommissionOpenInformMsgData
    ) {
        // AppTheme wraps the tree so that MaterialTheme.colors and AppTheme.text resolve inside
        // renderContent.
        AppTheme {
            renderScaffold(chatMessageInfo, user, view, data)
        }
    }

    @Composable
    private fun renderScaffold(
        chatMessageInfo: ChatMessageInfo,
        user: BasicUser,
        view: View,
        data: CommissionOpenInformMsgData
    ) {
        IMMessageScaffold(chatMessageInfo) {

            // The scaffold's content lambda receives a BoxScope as this, and it is passed on
            // because align() is only available inside that scope.
            renderContent(user, view, data, this)
        }
    }

    @Composable
    private fun renderContent(
        user: BasicUser,
        view: View,
        data: CommissionOpenInformMsgData,
        rowScope: BoxScope
    ) {
        // widthIn comes before fillMaxWidth, so the row fills the available width up to 556dp and
        // sits at the vertical centre of the start edge of the scaffold box.
        Row(
            modifier = with(rowScope) { Modifier.widthIn(max = Dp(556f)).align(Alignment.CenterStart) }.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            drawAvatarCard(
                user.avatar,
                size = Dp(28f),
                modifier = Modifier.clickableHuajia("开稿通知-头像", onClick = remember(view, user){{
                    openUserFromAvatar(view, user)
                }}),
                spacePadding = PaddingValues(Dp(4.5f)),
                frameBackgroundUrl = user.avatarFrame,
                withFrame = true
            )
            Column (
                modifier = Modifier.padding(start = Dp(4.5f)),
                verticalArrangement = Arrangement.spacedBy(Dp(8f)),
                horizontalAlignment = Alignment.Start,
            ) {
                UserName(
                    user = user,
                    modifier = Modifier.clickableHuajia("开稿通知-名称", onClick = remember(view, user){{
                        openUserFromName(view, user)
                    }}),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.caption,
                )
                // The subtitle is built from the minCount and maxCount range by
                // CountRangeFormatter, and the trailing slot holds the price image row from
                // renderStatus.
                PriteNexListItem(
                    title = data.title,
                    skin = data.skin,
                    timeSec = data.openInvitedTsSeconds,
                    subtitle = CountRangeFormatter.formatCountRange(data.minCount, data.maxCount),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = remember(data, view){{ openInformDetail(data, view)}},
                    trailing = {
                        renderStatus(data)
                    }
                )
            }
        }
    }

    @Composable
    private fun renderStatus(
        data: CommissionOpenInformMsgData
    ) {
        PriteNexPriceListRow(data.priceItemImages)
    }

    /**
     * Opens the user detail page with the context from the bound view and FromPage.OTHER.
     */
    private fun openUserFromAvatar(view: View, user: BasicUser) {
        UserDetailRouter.openUserDetail(
            view.context,
            fromPage = UserDetailRouter.FromPage.OTHER,
            uid = user.uid
        )
    }

    /**
     * Makes the same call as openUserFromAvatar, so a tap on the name and a tap on the avatar lead
     * to the same place.
     */
    private fun openUserFromName(view: View, user: BasicUser) {
        UserDetailRouter.openUserDetail(
            view.context,
            fromPage = UserDetailRouter.FromPage.OTHER,
            uid = user.uid
        )
    }

    private fun openInformDetail(data: CommissionOpenInformMsgData, view: View) {
        // The inform id is marked read in ReadInformStore before the detail page for that same id
        // opens.
        ReadInformStore.markInformRead(data.id)
        PriteNexRouter.openDetail(view.context, data.id)
    }

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        // The message must carry a CustomAttachment whose msg is a CommissionOpenInformMessage,
        // otherwise the cast throws.
        val data = (chatMessageInfo.message.attachment as? CustomAttachment)?.msg.let { it as CommissionOpenInformMessage }.data
        val user = data.artist
        // Each bind replaces the whole composition, and the receiver view is passed down for the
        // navigation calls.
        composeView.setContent {
            renderOuter(chatMessageInfo, user, this@bindMessage, data)
        }
    }
}
