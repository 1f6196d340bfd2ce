/*
 * Renders a donate-order tip chat message as a Compose card and, when its link is tapped, opens
 * the donation detail page for the order id carried in the message. bindMessage unwraps the
 * attachment down to the message data, then setContent wraps the card in AppTheme. The bound View
 * is threaded through to the click handler so navigation uses that view's context.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.calroria.DonateOrderTipCard
import app.route.CreateElbeTroNavigator
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.DonateOrderTipMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderTipMsgData
import im.customattachment.CustomAttachment

class DonateOrderTipViewHolder(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // A wrong attachment type, a wrong payload type or null data all return without calling
        // setContent, leaving the view's earlier content in place.
        val customAttachment = chatMessageInfo.message.attachment as? CustomAttachment ?: return
        val donateOrderTipMessage = customAttachment.msg as? DonateOrderTipMessage ?: return
        donateOrderTipMessage.data?.let { data ->
            composeView.setContent {
                DonateOrderTipContent(data = data, view = this@bindMessage)
            }
        }
    }

    @Composable
    private fun DonateOrderTipContent(data: DonateOrderTipMsgData, view: View) {
        AppTheme {
            DonateOrderTipBody(data = data, view = view)
        }
    }

    @Composable
    private fun DonateOrderTipBody(data: DonateOrderTipMsgData, view: View) {
        DonateOrderTipCard(
            desc = data.desc,
            highlights = data.highlights,
            onClickLink = { openDonateLink(view, data) },
        )
    }

    private fun openDonateLink(view: View, data: DonateOrderTipMsgData) {
        CreateElbeTroNavigator.openDonateDetail(view.context, data.donateOrderId)
    }
}
