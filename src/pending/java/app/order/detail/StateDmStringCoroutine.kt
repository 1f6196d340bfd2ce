/*
 * Shows the given message as a toast and does nothing else.
 */
package app.order.detail

suspend fun OrderDetailViewModel.stateDmStringCoroutine(message: String) {
    showToast(message)
}
