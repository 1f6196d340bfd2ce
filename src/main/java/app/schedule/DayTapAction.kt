/*
 * Wraps a day-tap callback with its day as a no-argument action.
 */
package app.schedule

internal class DayTapAction(
    private val onTap: (DayItem) -> Unit,
    private val dayItem: DayItem,
) : () -> Unit {
    override fun invoke() {
        onTap(dayItem)
    }
}
