/*
 * Displays a store-order pause countdown notice as a tappable title inside the standard message
 * scaffold. Unlike the other holders, bindMessage does not return early when the
 * ProductOrderPauseCountdownMessage is absent. It still composes the scaffold and passes a
 * possibly null title to SubscribeTitle.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.calroria.IMMessageScaffold
import app.calroria.SubscribeTitle
import app.interaction.clickableHuajia
import app.route.OrderNavigator2
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.ProductOrderPauseCountdownMessage
import im.customattachment.CustomAttachment

class ProductOrderPauseCountdownMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(
    composeView
) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val data = (chatMessageInfo.message.attachment as? CustomAttachment)?.msg as? ProductOrderPauseCountdownMessage

        composeView.setContent {
            AppTheme {
                IMMessageScaffold(chatMessageInfo) {
                    SubscribeTitle(
                        modifier = Modifier.clickableHuajia(
                            "",
                            onClick = {
                                data?.data?.storeOrder?.id?.let {
                                    OrderNavigator2.openOrderDetail(this@bindMessage.context, it)
                                }
                            },
                        ),
                        title = data?.data?.title
                    )
                }
            }
        }
    }
}
