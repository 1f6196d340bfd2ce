/*
 * Binds a product chat message into a ComposeView-backed view holder. Each bind extracts the
 * ProductMessage from the message's custom attachment and replaces the view's content with a
 * themed IMMessageScaffold wrapping a product card. Navigation to the product detail page goes
 * through the scaffold's contactInfo callback.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import im.customattachment.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.ProductMessage
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import chatmessage.ChatMessageInfo
import app.product.model.ProductItemState
import products.ui.ProductItemLayout as ProductCard
import products.ui.ProductInfoItemType as ProductDescriptionType
import products.ui.ProductListSource
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState as rememberUserProductSharedState
import app.route.ProductDetailNavigator
import app.category.ListPage
import app.theme.AppTheme as ThemedContent
import com.netease.huajia.R as CommonR

/**
 * composeView defaults to a new ComposeView built from context and is handed to MessageViewHolder,
 * so the holder's item view is the same view that bindMessage fills.
 */
class ProductMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView) {

    /**
     * payloads are ignored, so every bind replaces the whole content. A message without a
     * ProductMessage attachment returns before setContent, and the view keeps whatever an earlier
     * bind set.
     */
    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val attachment = chatMessageInfo.message.attachment
        val customAttachment = attachment as? CustomAttachment
        val message = customAttachment?.msg as? ProductMessage ?: return
        val product = message.data
        composeView.setContent {
            ThemedContent {
                val context = LocalContext.current
                IMMessageScaffold(
                    isSelected = senderIsMe,
                    chatMessageInfo = chatMessageInfo,
                    maxWidthLimitMode = MediaLimit.MEDIUM_LIMIT,
                    longClickedMenuState = messageActions.copy(
                        senderIsMe,
                        false,
                        true,
                        true
                    ),
                    sessionId = context.getString(CommonR.string.product_message_title),
                    onRetry = resendMsgClicked,
                    contactInfo = {
                        ProductDetailNavigator.openProductDetail(context, product.id, ListPage.IM)
                    }
                ) { _, _ ->
                    ProductCard(
                        item = ProductItemState(product, ProductDescriptionType.SALES_DESCRIPTION),
                        state = rememberUserProductSharedState(),
                        productShowPageHJ = ProductListSource.IM_MESSAGE,
                        category = null,
                        onClick = {}
                    )
                }
            }
        }
    }
}
