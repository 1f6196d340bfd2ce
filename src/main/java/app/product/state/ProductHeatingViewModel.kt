/*
 * Backs the product heating screen: it fetches heating coupons for the product in launchArgs, lets
 * the user refresh them or spend one, and exposes Compose-observable busy flags. couponsUIState
 * and refreshCoupons call the same ProductApi fetch and both write extras and the coupon list.
 * Only the initial load sets loadState, while a refresh reports failures as a toast. launchArgs
 * must be assigned before any of these calls run.
 */
package app.product.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrencyValue
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.product.api.ProductApi
import app.route.ProductManagementRoutes
import app.tracking.EventTracker
import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.product_management.network.HeatingCouponsPayload
import coupon.CouponViewModelSimple
import kotlinx.coroutines.launch
import product.manage.StringResources

class ProductHeatingViewModel: ViewModel() {

    var isRefreshing = false
    var isRefreshingCoupons by mutableStateOf(false)
    var isUsingCoupon by mutableStateOf(false)
    var isProcessingOrder by mutableStateOf(false)

    /**
     * lateinit, so reading it before assignment throws, and every fetch or ticket call reads it.
     */
    lateinit var launchArgs: ProductManagementRoutes.ProductHeatingArgs
    var extras by mutableStateOf<HeatingCouponsPayload.Extras?>(null)

    /**
     * Anonymous subclass whose loadCoupons sets loadState to LOADED on success or to a retryable
     * error on an alert; any other result type leaves loadState unchanged.
     */
    val couponsUIState = object : CouponViewModelSimple() {
        override suspend fun loadCoupons() {
            when (val res = ProductApi.fetchHeatingCoupons(launchArgs.product.id)) {

                is OkResponse -> {
                    // Throws if a successful response carries null data.
                    val result = res.data!!
                    extras = result.extra
                    updateCoupons(result.coupons, extras?.couponUseInstruction)
                    loadState.value = LoadState.LOADED
                }
                is AlertResult -> {
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    searchKeyword.value = res.message
                }
            }
        }
    }

    fun refreshCoupons(context: Context) {
        isRefreshingCoupons = true
        viewModelScope.launch {
            when (val res = ProductApi.fetchHeatingCoupons(launchArgs.product.id)) {

                is OkResponse -> {
                    val result = res.data!!
                    extras = result.extra
                    couponsUIState.updateCoupons(result.coupons, extras?.couponUseInstruction)
                }
                is AlertResult -> {
                    showToast(context, res.message)
                }
            }

            isRefreshingCoupons = false
        }
    }

    fun useCoupon(context: Context, coupon: Coupon) {
        // Reuses the coupon-refresh flag as the busy indicator while the ticket request runs; it
        // is cleared at the end whichever branch ran.
        isRefreshingCoupons = true

        viewModelScope.launch {
            when (val res = ProductApi.useHeatingTicket(launchArgs.product.id, coupon.id)) {

                is ApiResponse2 -> {
                    // Set only on success and never cleared here, so it stays true for the rest of
                    // this ViewModel's life.
                    isProcessingOrder = true
                    showToast(context, context.getString(StringResources.couponUsedSuccessfully))

                    // 埋点
                    formatCurrencyValue(launchArgs.product.priceCents).toDoubleOrNull()?.let { price -> EventTracker.reportEvent(
                        eventId = "trade_shelf_hotsupport_click",
                        params = mapOf(
                            "hierarchy" to coupon.name,
                            "price" to price
                        )
                    ) }
                }
                is FailureResult -> {
                    showToast(context, res.message)
                }
            }

            isRefreshingCoupons = false
        }
    }
}
