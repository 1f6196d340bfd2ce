/*
 * Two time ranges whose Identifiable2 id is 1 or 2.
 */
package app.model3

import app.build.Identifiable2

enum class TimeRange(private val rangeId: Int) : Identifiable2<Int> {
    ALL_TIME(1),
    ONE_TIME(2);

    override val id: Int get() {
        return rangeId
    }
}
