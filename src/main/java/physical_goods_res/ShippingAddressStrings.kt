package physical_goods_res

import com.netease.huajia.R

/** The shipping address form's refusals (written from its caller, the form's check; texts in res/values/physical_address.xml). */
object ShippingAddressStrings {
    val receiverNameEmpty: Int = R.string.shipping_address_receiver_name_empty
    val mobileEmpty: Int = R.string.shipping_address_mobile_empty
    val areaNotSelected: Int = R.string.shipping_address_area_not_selected
    val addressEmpty: Int = R.string.shipping_address_detail_empty
}
