/*
 * Three send statuses, each exposing its fixed integer code as id.
 */
package chatmessage

import app.build.Identifiable2

enum class MessageStatus(private val statusId: Int) : Identifiable2<Int> {
    SENDING(0), SUCCESS(1), FAILURE(2);

    override val id: Int get() = statusId
}
