/*
 * Loads the coupons for one order into the shared coupon view model state. A successful response
 * hands the coupon list and optional usage instruction to updateCoupons and marks loading as
 * finished, while an alert result marks a retryable error.
 */
package app.order.detail

import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import coupon.CouponViewModelBase as CouponViewModel

class CouponUIState(private val orderId: String) : CouponViewModel() {

    override suspend fun loadCoupons() {
        when (val result = StoreOrderApi.getPrivileges(orderId)) {
            is OkResponse -> {
                // Missing data or a missing coupon list becomes an empty list, so updateCoupons
                // always receives a list.
                val allCoupons = result.data?.privilegeCoupons ?: emptyList()
                val instruction = result.data?.extra?.couponUseInstruction
                updateCoupons(coupons = allCoupons, useInstruction = instruction)
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                searchKeyword.value = result.message
            }
        }
    }
}
