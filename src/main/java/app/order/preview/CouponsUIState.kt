/*
 * Loads the coupons for one product and feeds them into the inherited coupon state, marking
 * loading as finished or as a retryable error.
 */
package app.order.preview

import coupon.CouponViewModelMaxPrice
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.coupon.model.CouponsPayload
import order.api.OrderApi

class CouponsUIState(private val productId: String) : CouponViewModelMaxPrice() {

    override suspend fun loadCoupons() {
        // Both extra fetch arguments are null, and only the OkResponse and AlertResult outcomes
        // change state.
        when (val result = OrderApi.fetchCoupons(productId, null, null)) {

            is OkResponse -> {
                applyPayload(result.data!!)
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                searchKeyword.value = result.message
            }
        }
    }

    /**
     * Also callable with a payload fetched elsewhere; the usage instruction is null when extra is
     * absent, and LOADED is set only after the coupons are updated.
     */
    fun applyPayload(payload: CouponsPayload) {
        val list = payload.coupons
        updateCoupons(list, payload.extra?.couponUseInstruction)
        loadState.value = LoadState.LOADED
    }


}
