/*
 * Extends the base update to also record maxPrice, the highest couponPriceCents among available
 * coupons, or 0 when there are none.
 */
package coupon

import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.CouponUseInstruction

abstract class CouponViewModelMaxPrice : CouponViewModelBase() {
    var maxPrice = 0L
        private set

    override fun updateCoupons(coupons: List<Coupon>, useInstruction: CouponUseInstruction?) {
        super.updateCoupons(coupons, useInstruction)
        // A null price counts as 0, so available prices 500, null and 1200 give 1200.
        maxPrice = coupons.filter { it.isAvailable() }.maxByOrNull { it.couponPriceCents ?: 0L }?.couponPriceCents
            ?: 0L
    }
}
