/*
 * Renders product subscription notifications as one Compose card: publish, new-publish,
 * replenishment, sale and subscribe-product messages. bindMessage maps the attachment's type to
 * its data plus an isSale flag, then sets the ComposeView content. That content wraps an
 * IMMessageScaffold in AppTheme and fills an ImSubscribeItemProduct from the data's productForMsg.
 * The flag only affects the subtitle, and tapping the card opens the product detail page.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.category.ListPage
import app.calroria.IMMessageScaffold
import com.netease.huajia.R
import app.calroria.ImSubscribeItemProduct
import app.route.ProductDetailNavigator
import app.text.TimeFormatter
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.ProductForMsg
import com.netease.huajia.im_base.model.custommsg.SubscribeMsgData
import com.netease.huajia.im_base.model.custommsg.SubscribeNewPublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeProductMessage
import com.netease.huajia.im_base.model.custommsg.SubscribePublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeReplenishmentMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeSaleMessage
import com.netease.huajia.products.model.isAuction
import compose.withAlpha
import im.customattachment.CustomAttachment
import app.im.ChatConfig

class SubscribeMessageVH(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView) {

    @Composable
    private fun renderSubscribeContent(
        chatMessageInfo: ChatMessageInfo,
        data: SubscribeMsgData,
        msg: ProductForMsg,
        isSale: Boolean,
        view: View
    ) {
        AppTheme {
            IMMessageScaffold(
                chatMessageInfo = chatMessageInfo,
                content = {
                    // 副文案
                    val remark: String? = when {
                        // A non-blank remark always wins. Otherwise only sale messages with a
                        // scheduled time get a subtitle, and every other case shows none.
                        !msg.remark.isNullOrBlank() -> msg.remark
                        // scheduledSaleTimeSecs is in seconds while formatDateTime takes
                        // milliseconds, so 90 becomes 90000. A null time leaves the subtitle null.
                        isSale -> msg.scheduledSaleTimeSecs?.let {
                            stringResource(
                                R.string.text_sale_at,
                                TimeFormatter.formatDateTime(tsMillis = it * 1000, false, false, true, true)
                            )
                        }

                        else -> null
                    }
                    // 按钮颜色
                    val buttonContainerColor: Color =
                        if (msg.type.isAuction) {
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                        }
                    ImSubscribeItemProduct(
                        title = data.title,
                        user = data.user,
                        productCoverUrl = msg.productCover.url,
                        productName = msg.productName,
                        price = msg.priceCents,
                        priceUnit = msg.priceDescSuffix,
                        productType = msg.type,
                        productAttribute = msg.attributeTag,
                        subtitle = remark,
                        priceColor = if (msg.type.isAuction) MaterialTheme.colors.primary else AppTheme.colors.onSurface,
                        theme = ChatConfig.subscribeThemes[data.themeType],
                        onViewContentClicked = { openProductDetail(view, msg) }
                    )
                })
        }
    }

    private fun openProductDetail(view: View, msg: ProductForMsg) {
        // Opens the product by the message's id, using the bound view's context, and tags the
        // navigation with ListPage.IM_SUBSCRIBE as the referer.
        ProductDetailNavigator.openProductDetail(
            context = view.context,
            id = msg.id,
            referer = ListPage.IM_SUBSCRIBE
        )
    }


    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        // This is null when the attachment is not a CustomAttachment, and message?.type then falls
        // to the else branch.
        val message =
            (chatMessageInfo.message.attachment as? CustomAttachment)?.msg
        // Each branch pairs a type tag with its class. The casts use as, so a message whose class
        // disagrees with its tag throws ClassCastException, while unknown or null types return
        // before any content is set.
        val (data, isSale) = when (message?.type) {
            im.customattachment.CustomMessageType.PUBLISH -> (message as SubscribePublishMessage).data to false
            im.customattachment.CustomMessageType.NEW_PUBLISH -> (message as SubscribeNewPublishMessage).data to false
            im.customattachment.CustomMessageType.REPLENISHMENT -> (message as SubscribeReplenishmentMessage).data to false
            // SALE is the only type that sets isSale, which turns on the scheduled-sale subtitle.
            im.customattachment.CustomMessageType.SALE -> (message as SubscribeSaleMessage).data to true
            im.customattachment.CustomMessageType.SUBSCRIBE_PRODUCT -> (message as SubscribeProductMessage).data to false
            else -> return
        }
        val msg = data.productForMsg
        // Each bind replaces the whole composition, and payloads are not used.
        composeView.setContent {
            renderSubscribeContent(chatMessageInfo, data, msg, isSale, this@bindMessage)
        }
    }
}
