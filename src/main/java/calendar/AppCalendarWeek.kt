/*
 * Pairs a weekday number from 1 to 7 with its name resource.
 */
package calendar

@su.a_2
data class AppCalendarWeek(
    val id: Int,
    val nameResId: Int,
) {
    override fun toString(): String {
        return "AppCalendarWeek(id=$id, nameResId=$nameResId)"
    }

}
