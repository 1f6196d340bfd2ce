/*
 * Renders a commission invitation chat message as a Compose card inside a list item. bindMessage
 * takes the CommissionInvitationMsgData out of the message's custom attachment and passes it, with
 * the bound View, to setContent. From there commissionContent applies AppTheme, commissionScaffold
 * builds the message frame and menus, and commissionCard draws the invitation fields. A tap goes
 * through openCommission to the commission detail screen, using the bound View's context.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.route.CommissionDetailNavigator
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMsgData
import com.netease.huajia.R
import im.customattachment.CustomAttachment
import app.calroria.IMCommissionInvitationItem as CommissionInvitationItem
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import chatmessage.ChatMessageInfo

/**
 * senderIsMe is fixed when the holder is built, so each instance renders one side of the
 * conversation for every message it binds.
 */
class CommissionInvitationMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    @Composable
    private fun commissionContent(
        messageView: View,
        chatMessageInfo: ChatMessageInfo,
        commissionInvitationMessageData: CommissionInvitationMsgData,
    ) {
        AppTheme {
            commissionScaffold(messageView, chatMessageInfo, commissionInvitationMessageData)
        }
    }

    @Composable
    private fun commissionScaffold(
        messageView: View,
        chatMessageInfo: ChatMessageInfo,
        commissionInvitationMessageData: CommissionInvitationMsgData,
    ) {
        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
            contactInfo = { openCommission(messageView, commissionInvitationMessageData) },
            longClickedMenuState = getOnRecallClicked().copy(senderIsMe, false, true, true),
            content = { isDark, selected ->
                commissionCard(commissionInvitationMessageData, isDark = isDark, selected = selected)
            },
            sessionId = messageView.context.getString(R.string.commission_invitation),
            onRetry = getResendMsgClicked(),
        )
    }

    private fun openCommission(
        messageView: View,
        commissionInvitationMessageData: CommissionInvitationMsgData,
    ) {
        // The commissionId is forwarded as it stands; this holder does no lookup or validation
        // before navigating.
        CommissionDetailNavigator.openCommissionDetail(
            messageView.context,
            commissionInvitationMessageData.commissionId
        )
    }

    @Composable
    private fun commissionCard(
        commissionInvitationMessageData: CommissionInvitationMsgData,
        isDark: Boolean,
        selected: Boolean,
    ) {
        CommissionInvitationItem(
            commissionName = commissionInvitationMessageData.title,
            timeSeconds = commissionInvitationMessageData.deadlineTsSecs,
            minPrice = commissionInvitationMessageData.minBudgetCents,
            maxPrice = commissionInvitationMessageData.maxBudgetCents,
            coverUrl = commissionInvitationMessageData.coverUrl,
        )
    }

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // Two safe casts are chained: if the attachment is not a CustomAttachment or its msg is
        // not a CommissionInvitationMessage, the result is null.
        val message =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? CommissionInvitationMessage
        // A null message or null data returns before setContent, so the ComposeView keeps whatever
        // composition it last showed.
        val commissionInvitationMessageData = message?.data ?: return
        composeView.setContent {
            // this is the View receiver of bindMessage, not the holder; it supplies the context
            // for navigation and for the label string.
            commissionContent(this, chatMessageInfo, commissionInvitationMessageData)
        }
    }

}
