/*
 * Shows a commission progress update in chat as an order-style card. bindMessage takes the
 * CommissionProcessMessage from the custom attachment. Its msg text becomes the scaffold title,
 * and its commission feeds a NegotiationCard with the cover, name and price in cents. Tapping the
 * card sends the user to a different page depending on whether the logged-in account is the
 * commission's demander.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import app.calroria.IMOrderMessageScaffold
import app.calroria.NegotiationCard
import app.repository2.LoginManager
import app.route.CommissionDetailNavigator
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommissionProcessMessage
import im.customattachment.CustomAttachment

class CommissionProcessMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(
    composeView
) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {

        val message =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? CommissionProcessMessage
        // Binding stops before setContent when the attachment is of another type or carries no
        // data.
        val data = message?.data ?: return
        val commission = data.commission

        composeView.setContent {
            AppTheme {
                IMOrderMessageScaffold(
                    isMine = senderIsMe,
                    chatMessageInfo = chatMessageInfo,
                    longClickedMenuState = messageActions.copy(showQuoteItem = true),
                    title = AnnotatedString(data.msg ?: ""),
                    onMessageAction = resendMsgClicked
                ) {
                    NegotiationCard(
                        imageUrl = commission.coverUrl,
                        title = commission.name,
                        price = commission.priceCents,
                        withOvs = false,
                        onClick = {
                            if (LoginManager.matchesAccount(uid = commission.demanderId)) {
                                ProjectDetailRouter.openProjectDetail(this@bindMessage.context, projectId = commission.id)
                            } else {
                                CommissionDetailNavigator.openCommissionDetail(this@bindMessage.context, commission.id)
                            }
                        },
                    )
                }
            }
        }
    }
}
