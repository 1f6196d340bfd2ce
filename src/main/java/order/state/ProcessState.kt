/*
 * Order progress states, each with an integer id exposed through Identifiable2.
 */
package order.state

import app.build.Identifiable2

enum class ProcessState(override val id: Int) : Identifiable2<Int> {
    ONGOING(1),
    RECALLED(2),
    FINISHED(3),
}
