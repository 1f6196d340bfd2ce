/*
 * Holds the Compose state of a coupon picker: loading and refresh flags, the search text, the
 * tabs, the coupons of each tab and the chosen coupon. Subclasses load data in loadCoupons and
 * pass it to updateCoupons, which recomputes the tabs, the selection, the lists, the default
 * coupon and the big-discount flag from that one list.
 */
package coupon

import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import app.status4.AvailabilityStatus
import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.CouponType
import com.netease.huajia.coupon.model.CouponUseInstruction
import com.netease.huajia.coupon.model.PriceCouponExtras

abstract class CouponViewModelBase {
    val isRefreshing = mutableStateOf(false)
    val loadState = mutableStateOf(LoadState.LOADING)
    val searchKeyword = mutableStateOf("")
    val tabs = mutableStateOf<List<AvailabilityStatus>>(listOf(AvailabilityStatus.AVAILABLE,AvailabilityStatus.UNAVAILABLE))
    val selectedTab = mutableStateOf(AvailabilityStatus.AVAILABLE)
    val couponsByTab = mutableStateOf<Map<AvailabilityStatus, List<Coupon>>>(emptyMap())
    val expanded = mutableStateOf(false)
    val selectedCoupon = mutableStateOf<Coupon?>(null)
    private val priceExtras = mutableStateOf<PriceCouponExtras?>(null)
    val useInstruction = mutableStateOf<CouponUseInstruction?>(null)
    val bigDiscountApplied = mutableStateOf(false)

    abstract suspend fun loadCoupons()

    open fun updateCoupons(coupons: List<Coupon>, useInstruction: CouponUseInstruction?) {
        // Coupons split on isAvailable, keeping the input order inside each side.
        val (available, unavailable) = coupons.partition { it.isAvailable() }
        // The available tab is always present; the unavailable tab appears only when some coupon
        // fails isAvailable, so 3 usable and 0 unusable coupons give just [AVAILABLE].
        tabs.value = buildList<AvailabilityStatus> {
            add(AvailabilityStatus.AVAILABLE)
            if (unavailable.isNotEmpty()) {
                add(AvailabilityStatus.UNAVAILABLE)
            }
        }
        // A user left on a tab that has gone, such as UNAVAILABLE, falls back to the first tab.
        if (selectedTab.value !in tabs.value) {
            selectedTab.value = tabs.value.first()
        }
        couponsByTab.value = tabs.value.associateWith { status: AvailabilityStatus ->
            when (status) {
                AvailabilityStatus.AVAILABLE -> available
                AvailabilityStatus.UNAVAILABLE -> unavailable
            }
        }
        // The first available coupon in list order is preselected; with none it is null, which
        // makes bigDiscountApplied false.
        selectedCoupon.value = coupons.firstOrNull { it.isAvailable() }
        bigDiscountApplied.value = selectedCoupon.value?.type == CouponType.BigAmountDiscount
        this.useInstruction.value = useInstruction
    }

    fun hasNoAvailableCoupons(): Boolean {
       // While the state is still LOADING this returns false even though the map is empty.
       return (loadState.value == LoadState.LOADED && couponsByTab.value[AvailabilityStatus.AVAILABLE].isNullOrEmpty())
    }
}
