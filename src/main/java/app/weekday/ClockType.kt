/*
 * Enumerates clock types by integer id; LOCAL_TIME, id 1, is the only one.
 */
package app.weekday

import app.build.Identifiable2

enum class ClockType(override val id: Int) : Identifiable2<Int> {
    LOCAL_TIME(1);
}
