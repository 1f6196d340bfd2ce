/*
 * Builds the preset deadline choices, each pairing a display label with a computed Date and a
 * kind. createQuickTags computes every date from one shared instant, using the day-offset and
 * month-end helpers from QuickDateKt. Tags compare by value over kind, label and date.
 */
package app.jallevik

import java.util.Date

class ProjectDeadlineQuicklyTag(private val type: JalleVikType, val text: String, val date: Date?) {

    /**
     * Date equality is exact to the millisecond, so tags from two separate createQuickTags calls
     * usually differ even when their labels match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProjectDeadlineQuicklyTag) return false

        if (type != other.type) return false
        if (text != other.text) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + (date?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProjectDeadlineQuicklyTag(type=$type, text=$text, date=$date)"
    }

    companion object {
        fun createQuickTags(): List<ProjectDeadlineQuicklyTag> {
            // One captured instant keeps every tag consistent, and day tags keep its time of day;
            // for example, 3 days after 14:05 on the 10th is 14:05 on the 13th.
            val now = Date()
            val list = mutableListOf<ProjectDeadlineQuicklyTag>()
            list.addAll(
                DeadlineDayOption.values().map { option ->
                    ProjectDeadlineQuicklyTag(
                        JalleVikType.DAY,
                        "${option.id}天",
                        now.addDays(option.id),
                    )
                }
            )

            list.addAll(
                MonthOption.values().map { option ->
                    val text = when (option.id) {
                        // Only ids 0 and 1 are declared, so the empty-label branch is reached only
                        // by other ids.
                        0 -> "本月底"
                        1 -> "下月底"
                        else -> ""
                    }
                    ProjectDeadlineQuicklyTag(
                        JalleVikType.MONTH_LAST_DAY,
                        text,
                        now.lastDayOfMonth(option.id),
                    )
                }
            )

            return list
        }
    }
}
