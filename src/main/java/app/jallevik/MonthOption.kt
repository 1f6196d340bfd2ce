/*
 * Month offsets for quick tags; id 0 is this month, 1 next.
 */
package app.jallevik

import app.build.Identifiable2

enum class MonthOption(override val id: Int): Identifiable2<Int> {
    CURRENT_MONTH(0),
    NEXT_MONTH(1)
}
