/*
 * Keeps product-blocking state in a singleton. A block request goes to ProductApi. On success, the
 * product id is added to an in-memory set that is exposed as a Flow for observers. Block reasons
 * are fetched from the API and stored in ProductBlockReasonsSettings, and getBlockReasons reads
 * them back from there. The feature flag starts from a settings value and only changes through
 * setBlockFeatureEnabled.
 */
package app.product.model

import app.common.showToast
import app.products.ProductBlockReasonsSettings
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.util2.AppContext
import com.netease.huajia.core.model.Empty
import com.netease.huajia.products.model.ProductBlockReason
import com.netease.huajia.products.model.ProductBlockReasonsPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import product.api.ProductApi
import app.status3.ProductPage

object ProductsRepository {

    /**
     * Starts empty and lives only in this object's memory. Each successful block swaps in a new
     * set rather than mutating this one.
     */
    private val blockedProductIds = MutableStateFlow<Set<String>>(LinkedHashSet())

    /**
     * Read once, when the object is first initialised. Later changes to the setting are not seen
     * here.
     */
    private var blockFeatureEnabled =
        ProductBlockReasonsSettings.buyerScheduleTipsDialogShown

    suspend fun blockProduct(
        productId: String,
        blockReason: ProductBlockReason,
        blockScene: ProductPage,
        recommendFromProductId: String? = null,
        loading: (Boolean) -> Unit
    ): ApiResult<Empty> {
        // The loading callbacks bracket the API call and the toast. The response is handed back to
        // the caller whatever its kind.
        loading(true)
        val response = ProductApi.blockProduct(
            productId = productId,
            blockReason = blockReason,
            blockScene = blockScene,
            recommendFromProductId = recommendFromProductId,
        )
        when (response) {
            is OkResponse -> {
                AppContext.appContext.showToast("")
                // The newly blocked id goes first, followed by the ones blocked before
                val newSet = mutableSetOf(productId)
                newSet.addAll(blockedProductIds.value)
                // StateFlow compares by equality, so blocking an id already present yields an
                // equal set and no new emission. mutableSetOf keeps insertion order, so blocking c
                // after {a, b} gives the order c, a, b.
                blockedProductIds.value = newSet
            }
            else -> {
                // On failure the server message is shown and the blocked set stays unchanged.
                AppContext.appContext.showToast(response.message)
            }
        }
        loading(false)
        return response
    }

    fun getBlockReasons(): ProductBlockReasonsPayload? {
        return ProductBlockReasonsSettings.blockReasonsPayload
    }

    fun getBlockedProductIds(): Flow<Set<String>> {
        return blockedProductIds
    }

    fun isBlockFeatureEnabled(): Boolean {
        return blockFeatureEnabled
    }

    suspend fun loadBlockReasons() {
        when (val response = ProductApi.getBlockReasons()) {
            is OkResponse -> {
                // Only a successful response replaces the stored payload. An AlertResult leaves
                // the previous payload in place.
                ProductBlockReasonsSettings.blockReasonsPayload = response.data!!
            }

            is AlertResult -> {}
        }
    }

    fun setBlockFeatureEnabled(enabled: Boolean) {
        blockFeatureEnabled = enabled
    }
}
