/*
 * True when sellerIsMe matches the paying side; ALL_PAY always pays, null never does.
 */
package app.order.file

fun PayType?.mustPay(sellerIsMe: Boolean): Boolean {
    return when (this) {
        null -> false
        PayType.ALL_PAY -> true
        PayType.BUYER_PAY -> !sellerIsMe
        PayType.SELLER_PAY -> sellerIsMe
    }
}
