/*
 * Quick deadline day offsets; each id is the number of days added.
 */
package app.jallevik

import app.build.Identifiable2

enum class DeadlineDayOption(override val id: Int): Identifiable2<Int> {
    THREE_DAYS(3),
    SEVEN_DAYS(7),
    FOUR_TEEN(14),
    THIRTY_DAYS(30)
}
