/*
 * Renders a pinned chat message that carries a product card. The message attachment is cast to a
 * custom attachment whose payload is a product message, and the product inside becomes a
 * remembered item state. BaseMsgItem receives the view model, the pin user, the message and the
 * more callback, and draws the shared message frame. It takes a fixed-width column holding a
 * bordered product layout above a product tag label. Tapping the card opens the product detail
 * screen.
 */
package im.chat.pin

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.category.ListPage
import app.product.model.ProductItemState
import app.product.model.UserProductItemComposableSharedState
import app.route.ProductDetailNavigator
import app.theme.AppTheme
import chat.audit.PinMessageListViewModel
import im.customattachment.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.ProductMessage
import com.netease.huajia.products.model.UserProduct
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.huajia.R
import products.ui.ProductInfoItemType
import products.ui.ProductItemLayout
import products.ui.ProductListSource

@Composable
internal fun PinProductMsgItem(
    viewModel: PinMessageListViewModel,
    pinUserAccId: String,
    message: IMMessage,
    onMoreClicked: (IMMessage) -> Unit,
) {
    val context = LocalContext.current
    // Both casts are unchecked, so callers must pass only messages whose attachment is a
    // CustomAttachment holding a ProductMessage; anything else throws ClassCastException during
    // composition.
    val attachment = message.attachment as CustomAttachment
    val product = (attachment.msg as ProductMessage).data
    // Keyed on the product, so recompositions reuse the same item state and a new one is built
    // only when the product value changes.
    val itemState = remember(product) { ProductItemState(product, ProductInfoItemType.SALES_DESCRIPTION) }

    BaseMsgItem(
        viewModel = viewModel,
        pinUserAccId = pinUserAccId,
        message = message,
        onMoreClicked = onMoreClicked,
    ) {
        // Context is read once in the outer composable and passed down so the click handler and
        // the shared item state use the same instance.
        PinProductMsgContent(
            context = context,
            itemState = itemState,
            product = product,
        )
    }
}

@Composable
private fun PinProductMsgContent(
    context: Context,
    itemState: ProductItemState,
    product: UserProduct,
) {
    Column(
        modifier = Modifier.width(172.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The source and category values tag this card as shown inside an IM message rather than
        // in a product list.
        ProductItemLayout(
            item = itemState,
            modifier = Modifier.border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp)),
            state = UserProductItemComposableSharedState(
                context = context,
                density = LocalDensity.current,
            ),
            productShowPageHJ = ProductListSource.IM_MESSAGE,
            category = ListPage.IM,
            onClick = { openProduct(context, product) }
        )

        PinMessageTypeText(stringResource(R.string.pin_message_tag_product))
    }
}

private fun openProduct(context: Context, product: UserProduct) {
    // Only the product id and the IM page as referer are passed; the detail screen gets nothing
    // else from the message.
    ProductDetailNavigator.openProductDetail(
        context = context,
        id = product.id,
        referer = ListPage.IM,
    )
}
