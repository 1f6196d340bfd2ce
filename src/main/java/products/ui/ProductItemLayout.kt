/*
 * Renders a UserProductItem and, when a category is given, attaches exposure tracking that calls
 * EventTracker.openProduct and openProductWithDuration with that category as the source page. The
 * item's block-reason callback is split: a non-null reason goes to onBlockReasonClick, and null
 * goes to the optional onBlockMaskClick.
 */
package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.category.Category
import app.product.model.ProductItemState
import app.product.model.UserProductItemComposableSharedState
import app.status3.openProduct
import app.status3.openProductWithDuration
import app.tracking.EventTracker
import com.netease.huajia.products.model.ProductBlockReason
import com.netease.huajia.products.ui.UserProductItem

@Composable
fun ProductItemLayout(
    item: ProductItemState,
    modifier: Modifier = Modifier,
    state: UserProductItemComposableSharedState?,
    productShowPageHJ: ProductListSource,
    onBlockReasonClick: (ProductBlockReason) -> Unit = {},
    onBlockMaskClick: (() -> Unit)? = null,
    category: Category?,
    onClick: () -> Unit,
) {
    val context = LocalContext.current

    // Without a category, the modifier is used unchanged, so nothing is reported for this item.
    // With one, the product name is the observer key.
    val mModifier = if (category != null) {
        modifier.productExposureObserver(
            key = item.product.name,
            onExposed = {
                EventTracker.openProductWithDuration(
                    context = context,
                    product = item.product,
                    comeFromPage = category,
                    duration = it,
                )
            },
            onClick = {
                EventTracker.openProduct(
                    context = context,
                    product = item.product,
                    comeFromPage = category,
                )
            }
        )
    } else {
        modifier
    }

    UserProductItem(
        itemsSharedState = state!!,
        item = item,
        modifier = mModifier,
        productShowPage = productShowPageHJ,
        onBlockReasonSelected = { reason -> if (reason != null) onBlockReasonClick(reason) else onBlockMaskClick?.invoke() },
        onItemClicked = onClick,
    )
}
