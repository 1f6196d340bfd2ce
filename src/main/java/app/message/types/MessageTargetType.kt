/*
 * Enumerates message target kinds: topic, mention and link, each with an integer id.
 */
package app.message.types

import app.build.Identifiable2

enum class MessageTargetType(override val id: Int) : Identifiable2<Int> {
    TOPIC(1),
    AT(2),
    LINK(3);

}
