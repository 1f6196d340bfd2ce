/*
 * Month and day numbers of a birthday, stored without range checks.
 */
package character

data class BirthdayMonthDay(
    val month1To12: Int,
    val dayOfMonthFrom1: Int
)
