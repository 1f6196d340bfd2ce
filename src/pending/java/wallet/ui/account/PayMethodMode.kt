package wallet.ui.account

/**
 * Whether a card is drawn in its INIT or SUCCESS state.
 */
internal enum class PayMethodMode {
    INIT, SUCCESS
}
