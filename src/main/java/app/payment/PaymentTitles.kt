package app.payment

import com.netease.huajia.R

/** Titles of the two sides of an order, as OrderRole shows them. */
object PaymentTitles {
    val BUYER: Int = R.string.order_role_buyer
    val SELLER: Int = R.string.order_role_seller
}
