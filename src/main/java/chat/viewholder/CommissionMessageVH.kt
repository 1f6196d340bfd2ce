/*
 * Shows a chat message that carries a commission as a Compose card inside the holder's
 * ComposeView. bindMessage pulls the commission out of the custom attachment and, only if it is
 * present, sets Compose content that flows through renderContent, renderCard and renderDetails.
 * renderCard wraps the card in IMMessageScaffold with the sender flag, the long-press menu state
 * and the retry callback, and its contactInfo lambda opens the commission detail screen for the
 * commission's id. The payloads argument is ignored, so every bind redraws the whole card.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.calroria.CommissionBaseLayout
import app.calroria.MediaLimit
import app.calroria.msgContentBackground
import app.calroria.IMMessageScaffold
import app.route.CommissionDetailNavigator
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommissionMessage
import com.netease.huajia.im_base.model.custommsg.CommissionMsgData
import im.customattachment.CustomAttachment

class CommissionMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val message = chatMessageInfo.message.attachment as? CustomAttachment
        // Each step is a safe cast or null check: if the attachment is not a CustomAttachment, the
        // msg is not a CommissionMessage, or data or commission is null, the bind returns before
        // setContent, so the view keeps whatever content an earlier bind set.
        val commission = (message?.msg as? CommissionMessage)?.data?.commission ?: return

        composeView.setContent {
            // this@bindMessage is the receiver View, passed down so that opening the link uses
            // that view's context.
            renderContent(chatMessageInfo, this@bindMessage, commission)
        }
    }

    @Composable
    private fun renderContent(
        chatMessageInfo: ChatMessageInfo,
        view: View,
        commission: CommissionMsgData.Commission
    ) {
        AppTheme {
            renderCard(chatMessageInfo, view, commission)
        }
    }

    @Composable
    private fun renderCard(
        chatMessageInfo: ChatMessageInfo,
        view: View,
        commission: CommissionMsgData.Commission
    ) {
        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = MediaLimit.LARGE_LIMIT,
            longClickedMenuState = messageActions.copy(senderIsMe, false, true, false),
            onRetry = resendMsgClicked,
            contactInfo = {
                openCommissionLink(view, commission)
            }
        ) { _, _ ->
            // 消息详情界面
            renderDetails(commission)
        }
    }

    private fun openCommissionLink(view: View, commission: CommissionMsgData.Commission) {
        CommissionDetailNavigator.openCommissionDetail(view.context, commission.id)
    }


    @Composable
    private fun renderDetails(commission: CommissionMsgData.Commission) {
        Box(
            modifier = Modifier.msgContentBackground(senderIsMe),
            contentAlignment = Alignment.Center
        ) {
            CommissionBaseLayout(
                name = commission.title,
                imageUrl = commission.coverUrl,
                countdownSeconds = commission.deadlineTsSecs,
                priceMin = commission.minPriceCents,
                priceMax = commission.maxPriceCents,
                showCheck = commission.hasCharacterCard ?: false,
                backgroundColor = Color.Transparent,
                contentPadding = PaddingValues(
                    start = 8.dp,
                    top = 10.dp,
                    end = 12.dp,
                    bottom = 10.dp,
                )
            )
        }
    }


}
