/*
 * Selects a card's look: INIT faint, SUCCESS highlighted and marked.
 */
package wallet.ui.account

enum class PayMethodMode {
    INIT, SUCCESS
}
