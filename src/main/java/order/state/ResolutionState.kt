/*
 * Resolution states, each with an integer id exposed through Identifiable2.
 */
package order.state

import app.build.Identifiable2

enum class ResolutionState(
    override val id: Int,
) : Identifiable2<Int> {
    UNRESOLVED(1),
    RESOLVED(2),
}
