/*
 * Enumerates message source kinds, each identified by an integer id.
 */
package app.message.types

import app.build.Identifiable2

enum class MessageSourceType(override val id: Int) : Identifiable2<Int>{
    POST(1),
    DRAW_DRAFT_PROCESS(6);

}
