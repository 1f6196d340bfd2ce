/*
 * Wraps a day-select callback with its day as a no-argument action.
 */
package app.schedule

internal class DaySelectAction(
    private val onSelect: (DayItem) -> Unit,
    private val dayItem: DayItem,
) : () -> Unit {
    override fun invoke() {
        onSelect(dayItem)
    }
}
