/*
 * Maps each notification category to its custom string, which Identifiable2 exposes as id.
 */
package app.home.vm

import app.build.Identifiable2

enum class NotificationType(private val customId: String) : Identifiable2<String> {
    PROJECT("custom_project"),
    SYSTEM("custom_inmail"),
    LIKE("custom_like"),
    COMMENT("custom_comment"),
    ATME("custom_mention"),
    FOLLOW_ME("custom_follow");

    override val id: String
        get() = customId
}
