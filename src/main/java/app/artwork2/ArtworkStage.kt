/*
 * Enumerates artwork stages, each carrying an integer id for Identifiable2.
 */
package app.artwork2

import app.build.Identifiable2

enum class ArtworkStage(
    override val id: Int,
) : Identifiable2<Int> {
    INIT(0),
    RECEIVING_ARTWORK(1),
    FINISHED(2),
    TERMINATING(3),
    CANCELING(4),
    REJECTING(5),
}
