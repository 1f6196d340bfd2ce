package product.manage

import com.netease.huajia.R

/** The small icons of the product management list pages (written from their callers; one placeholder). */
object ProductIcons {
    val dataEntrance: Int = R.drawable.ic_product_management_mark
    val heat: Int = R.drawable.ic_product_management_mark
    val heating: Int = R.drawable.ic_product_management_mark
    val restockIcon: Int = R.drawable.ic_product_management_mark
    val unpaidIcon: Int = R.drawable.ic_product_management_mark
    val auctioning: Int = R.drawable.ic_product_management_mark
    val autoDelivery: Int = R.drawable.ic_product_management_mark
    val productPage: Int = R.drawable.ic_product_management_mark
    val statArrow: Int = R.drawable.ic_product_management_mark
}
