/*
 * Sealed marker for wallet UI states; no states are declared yet.
 */
package wallet2

sealed interface WalletUiState {

}
