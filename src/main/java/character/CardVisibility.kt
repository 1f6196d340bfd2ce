/*
 * Four card visibility levels, each with the numeric id Identifiable2 requires.
 */
package character

import app.build.Identifiable2

enum class CardVisibility(override val id: Int) : Identifiable2<Int> {
    PUBLIC(1),
    INTERNAL(2),
    TRANSACTIONAL(3),
    PRIVATE(4)
}
