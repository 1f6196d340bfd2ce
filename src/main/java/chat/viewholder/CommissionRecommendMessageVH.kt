/*
 * Renders a commission-recommendation chat message with Compose. bindMessage pulls a
 * CommissionRecommendMessage out of the message's custom attachment and passes it to setContent,
 * which wraps the content in AppTheme and IMMessageScaffold and lays out one RecommendItem per
 * commission. A tap on an item opens that commission's detail page by id and then reports a click
 * event, both through the bound item view's context.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import app.calroria.IMMessageScaffold
import app.route.CommissionDetailNavigator
import app.theme.AppTheme
import app.tracking.EventTracker
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommissionRecommendData
import com.netease.huajia.im_base.model.custommsg.CommissionRecommendMessage
import im.customattachment.CustomAttachment

/**
 * The ComposeView defaults to one built from the given context and is handed to the base class as
 * itemView, so the base class's itemView.bindMessage call lands on this same view.
 */
class CommissionRecommendMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val customAttachment = chatMessageInfo.message.attachment as? CustomAttachment
        val customMessage = customAttachment?.msg
        // Any other attachment or message type returns here before setContent, so the view keeps
        // whatever composition it already had.
        val msgObject = customMessage as? CommissionRecommendMessage ?: return
        // Content is replaced on every bind, and the lambda captures the bound view so that click
        // handlers use its context.
        composeView.setContent {
            buildContent(chatMessageInfo, msgObject, this@bindMessage)
        }
    }

    @Composable
    private fun buildContent(
        chatMessageInfo: ChatMessageInfo,
        msgObject: CommissionRecommendMessage,
        view: View,
    ) {
        AppTheme {
            buildScaffold(chatMessageInfo, msgObject, view)
        }
    }

    @Composable
    private fun buildScaffold(
        chatMessageInfo: ChatMessageInfo,
        msgObject: CommissionRecommendMessage,
        view: View,
    ) {
        IMMessageScaffold(chatMessageInfo) {
            buildCommissionColumn(msgObject, view)
        }
    }

    @Composable
    private fun BoxScope.buildCommissionColumn(
        msgObject: CommissionRecommendMessage,
        view: View,
    ) {
        // Items sit 20 dp apart, so three commissions get two 20 dp gaps, and an empty list gives
        // an empty column.
        Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
            msgObject.data.commissions.forEach { commission ->
                RecommendItem(
                    commission = commission,
                    onClick = {
                        onCommissionClick(view, commission)
                    })
            }
        }
    }


    private fun onCommissionClick(
        view: View,
        commission: CommissionRecommendData.Commission,
    ) {
        CommissionDetailNavigator.openCommissionDetail(view.context, commission.id)
        EventTracker.reportEvent(view.context, "home_message_creation_reartist_click")
    }
}
