/*
 * Pairs each reply kind with the string id it exposes through Identifiable2.
 */
package app.route

import app.build.Identifiable2

enum class ReplyType(override val id: String): Identifiable2<String> {
    PREFERENCE("1"),
    REFUSAL("2")
}
