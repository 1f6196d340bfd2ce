/*
 * Character card types, each with a string id from "1" to "4".
 */
package character

import app.build.Identifiable2

enum class CharacterCardType(override val id: String) : Identifiable2<String> {
    STANDING_PAINTING("1"),
    HALF_BODY_PORTRAIT("2"),
    AVATAR("3"),
    EYE_STRIP("4");
}
