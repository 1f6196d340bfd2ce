/*
 * Wraps a callback and an Int into a no-argument function that calls it.
 */
package commission.detail.ui

private class IntCallbackAction(
  private val callback: (Int) -> Unit,
  private val value: Int,
) : () -> Unit {
  override fun invoke() {
    callback(value)
  }
}
