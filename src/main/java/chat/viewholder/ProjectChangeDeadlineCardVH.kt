/*
 * Binds a project deadline-change chat message into a view holder backed by a ComposeView:
 * bindMessage unpacks the custom attachment and sets Compose content that wraps the card in
 * AppTheme, passes the inherited long-press menu and resend handler to the shared deadline-message
 * renderer, and adds an order summary card inside it. Clicks on the deadline status go to the
 * constructor callback with the IM message, and clicks on the order open a project page chosen by
 * the current account.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.calroria.NegotiationCard
import app.repository2.LoginManager
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg.ProjectOrder
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment

/**
 * 项目修改截稿日期消息卡片 ViewHolder
 */
class ProjectChangeDeadlineCardVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val onChangeDeadlineStatusClicked: (data: ProjectChangeDeadlineMsgData, msg: IMMessage) -> Unit,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val customAttachment = chatMessageInfo.message.attachment as? CustomAttachment
        // A message without a custom attachment, of another type, or with null data returns before
        // setContent, so the view gets no new content for it.
        val message = customAttachment?.msg ?: return
        if (message !is ProjectChangeDeadlineMessage) return
        val data = message.data ?: return
        val order = data.projectOrderForMsg

        // this@bindMessage is the receiver View, passed down so that order clicks start screens
        // from its context.
        composeView.setContent {
            renderCard(chatMessageInfo, data, order, this@bindMessage)
        }
    }

    @Composable
    private fun renderCard(
        chatMessageInfo: ChatMessageInfo,
        data: ProjectChangeDeadlineMsgData,
        order: ProjectOrder,
        view: View,
    ) {
        AppTheme {
            renderCardContent(
                chatMessageInfo = chatMessageInfo,
                data = data,
                order = order,
                view = view,
            )
        }
    }

    @Composable
    private fun renderCardContent(
        chatMessageInfo: ChatMessageInfo,
        data: ProjectChangeDeadlineMsgData,
        order: ProjectOrder,
        view: View,
    ) {
        // The long-press menu from the base holder, with the quote item turned on for this card.
        val menuState = messageActions.copy(showQuoteItem = true)
        renderChangeDeadlineMessage(
            isMine = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            longClickedMenuState = menuState,
            onMessageAction = resendMsgClicked,
            data = data,
            onChangeDeadlineClick = { onChangeDeadlineClick(data, chatMessageInfo) },
        ) {
            renderOrderInfo(order, view)
        }
    }

    private fun onChangeDeadlineClick(data: ProjectChangeDeadlineMsgData, chatMessageInfo: ChatMessageInfo) {
        onChangeDeadlineStatusClicked(data, chatMessageInfo.message)
    }

    @Composable
    private fun renderOrderInfo(order: ProjectOrder, view: View) {
        NegotiationCard(
            withOvs = false,
            imageUrl = order.cover,
            title = order.name,
            price = order.price,
            onClick = { onOrderClick(order, view) }
        )
    }

    private fun onOrderClick(order: ProjectOrder, view: View) {
        // When the order's demander is the logged-in account, the full project detail screen
        // opens; for any other account, the basic project page opens.
        if (LoginManager.matchesAccount(uid = order.demanderId)) {
            ProjectDetailRouter.showProjectDetail(view.context, order.projectId)
        } else {
            ProjectDetailRouter.openProjectDetailBasic(view.context, order.projectId)
        }
    }
}
