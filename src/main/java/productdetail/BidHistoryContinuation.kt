/*
 * Runs the given suspending block once and returns when it finishes.
 */
package productdetail

private suspend fun bidHistoryContinuation(
    block: suspend () -> Unit
) {
    block()
}
