/*
 * Subscribes to an auction product through the repository at the given price and category. On
 * success it refreshes the detail and then runs the callback; on failure it shows the failure
 * message as a toast. The loading flag is cleared after the result is handled.
 */
package productdetail

import android.content.Context
import app.category.Category
import app.network.ApiResponse2
import app.network.FailureResult
import product.collection.ProductSubscriptionRepository

/**
 * 订阅作品
 */
internal suspend fun subscribeAuctionProduct(
    state: AuctionProductState,
    productId: String,
    price: Long?,
    category: Category,
    context: Context,
    onSuccess: () -> Unit
) {
    when(val result = ProductSubscriptionRepository.subscribeProduct(productId,price , category)) {
        is ApiResponse2<String?> -> {
            state.refreshDetail(context)
            onSuccess()
        }
        is FailureResult -> {
            val tip = result.message
            state.sendToast(tip)
        }
    }
    state.showLoading.value = false
}
