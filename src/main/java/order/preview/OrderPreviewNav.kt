/*
 * Fetches coupons and order previews through a lazily created repository and opens the order
 * confirmation screens. Each open method wraps its response in an args object. It then either
 * starts the activity by class name through ActivityNavigator, or, when a launcher is given,
 * launches it so the result returns to the caller. The fetch and open methods share nothing but
 * the repository, so they can be called in any order.
 */
package order.preview

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import app.category.Category
import app.network.ApiResult
import app.order.preview.OrderPreviewRepository
import com.netease.huajia.coupon.model.CouponsPayload
import com.netease.huajia.product_order_preview.model.DmOrderPreviewResponse
import com.netease.huajia.product_orders.OrderPreviewResponse
import order.preview.args.DmOrderPreviewArgs
import order.preview.args.OrderPreviewArgs
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

class OrderPreviewNav {

    /**
     * Built on the first fetch and reused afterwards, and the open methods never touch it.
     */
    private val repositoryLazy = lazy { OrderPreviewRepository() }

    private fun repository(): OrderPreviewRepository = repositoryLazy.value

    suspend fun fetchCoupons(productId: String): ApiResult<CouponsPayload> {
        return repository().fetchCoupons(productId)
    }

    suspend fun fetchOrderPreview(productId: String): ApiResult<OrderPreviewResponse> {
        return repository().fetchOrderPreview(productId)
    }

    fun openDmConfirmOrder(
        context: Context,
        dmOrderPreviewResponse: DmOrderPreviewResponse,
        launcher: ActivityResultLauncher<ActivityArgs>?
    ) {
        val args = DmOrderPreviewArgs(dmOrderPreviewResponse)
        // Without a launcher the screen opens fire-and-forget, and no result is delivered back.
        if (launcher == null) {
            ActivityNavigator.navigate(
                context,
                "com.netease.huajia.product_order_preview.DmConfirmOrderActivity",
                args
            )
        } else {
            launcher.launch(args)
        }
    }

    fun openConfirmOrder(
        context: Context,
        orderPreviewResponse: OrderPreviewResponse,
        referer: Category,
        modelType: Int?,
        hotSupport: String?,
        coupons: CouponsPayload? = null,
        launcher: ActivityResultLauncher<ActivityArgs>? = null
    ) {
        val args = OrderPreviewArgs(
            orderPreviewResponse = orderPreviewResponse,
            referer = referer,
            modelType = modelType,
            hotSupport = hotSupport,
            coupons = coupons
        )
        // Makes the same choice as openDmConfirmOrder, and since coupons and launcher default to
        // null, callers can leave out both.
        if (launcher == null) {
            ActivityNavigator.navigate(
                context,
                "com.netease.huajia.product_order_preview.ConfirmOrderActivity",
                args
            )
        } else {
            launcher.launch(args)
        }
    }
}
