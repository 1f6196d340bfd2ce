/*
 * Payment status values; Pending alone carries data, a URL string.
 */
package app.pay2

sealed interface PayState {
    data object Idle : PayState

    data object Syncing : PayState

    data class Pending(val url: String) : PayState

    data object Redirecting : PayState

    data object Success : PayState
}
