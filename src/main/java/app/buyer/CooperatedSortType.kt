/*
 * Sort options for cooperated buyers, each identified by a fixed string id.
 */
package app.buyer

import app.build.Identifiable2

enum class CooperatedSortType(override val id: String) : Identifiable2<String> {
    COOPERATED_AMOUNT_DESC("money"),
    COOPERATED_TIMES_DESC("count"),
    RECENT_COOPERATED_TIME_DESC("last_cooperate_time"),
}
