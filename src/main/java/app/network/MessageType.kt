/*
 * Message kinds keyed by the string id from Identifiable2; IM's id is "1".
 */
package app.network

import app.build.Identifiable2

enum class MessageType(override val id: String) : Identifiable2<String> {
    IM("1")
}
