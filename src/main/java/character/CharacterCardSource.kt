/*
 * Places a character card can be opened from, each with a numeric id.
 */
package character

import app.build.Identifiable2

enum class CharacterCardSource(override val id: Int) : Identifiable2<Int> {
    IM(1),
    HOME_MY(2),
    USER_DETAIL(3),
    PROJECT_PUBLISH(4),
    OTHERS_CHARACTER_CARD(5),
    COMMUNITY_POST(6)
}
