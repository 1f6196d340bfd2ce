/*
 * Gathers the service fee's string resource ids under one object, so callers read each text as a
 * plain Int property bound to its R.string entry.
 */
package productorders

import com.netease.huajia.R

/** Texts of an order's service fee, as `app.order2.ServiceFeeFormatter` shows them. */
object ResourceIds {
    val serviceFeePaidByBuyer: Int = R.string.service_fee_paid_by_buyer
    val serviceFeePaidBySeller: Int = R.string.service_fee_paid_by_seller
    val serviceFeeLabel: Int = R.string.service_fee_label
    val ovsServiceFeeLabel: Int = R.string.ovs_service_fee_label
    val serviceFeeRateLabel: Int = R.string.service_fee_rate_label
    val ovsServiceFeeRateLabel: Int = R.string.ovs_service_fee_rate_label
}
