package wallet.ui.account

/**
 * Which kind of payment card to draw.
 */
internal enum class PayMethodItemType {
    BANK, ALIPAY
}
