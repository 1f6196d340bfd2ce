/*
 * Tells bank cards apart from Alipay payment-method cards.
 */
package wallet.ui.account

enum class PayMethodItemType {
    BANK, ALIPAY
}
