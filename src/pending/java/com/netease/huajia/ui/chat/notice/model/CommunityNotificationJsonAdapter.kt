/*
 * Converts CommunityNotification to and from JSON by hand, using the streaming reader and writer
 * from Moshi. Nested values go through per-type adapters taken from the Moshi instance at
 * construction, and one string adapter serves both id and content. fromJson gathers each field
 * into a nullable local and builds the object only after the closing brace. toJson writes the six
 * keys in one fixed order under their JSON names.
 */
package com.netease.huajia.ui.chat.notice.model

import notification.NotificationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunityNotificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunityNotification>() {

    /**
     * This order must match the when branches in fromJson: selectName returns 0 for id through 5
     * for target, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "status",
            "update_time", "sender", "target")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val statusAdapter: JsonAdapter<NotificationStatus?> =
            moshi.adapter<NotificationStatus?>(NotificationStatus::class.java, emptySet(),
            "status")

    /**
     * The adapter is for primitive long, but fromJson keeps the result in a nullable Long so that
     * an absent update_time can be told apart from zero.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "timeMillis")

    private val senderAdapter: JsonAdapter<CommunityNotificationSender> =
            moshi.adapter<CommunityNotificationSender>(CommunityNotificationSender::class.java,
            emptySet(), "sender")

    private val targetAdapter: JsonAdapter<CommunityNotificationTarget> =
            moshi.adapter<CommunityNotificationTarget>(CommunityNotificationTarget::class.java,
            emptySet(), "target")

    /**
     * Capacity 43 is the exact length of the label: 21 characters of prefix, 21 of class name and
     * one closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CommunityNotification").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunityNotification {
        var id: String? = null
        var content: String? = null
        var status: NotificationStatus? = null
        var timeMillis: Long? = null
        var sender: CommunityNotificationSender? = null
        var target: CommunityNotificationTarget? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName leaves an unmatched name unread, which is why the -1 branch skips the
            // name before the value.
            when (reader.selectName(options)) {
                // An explicit JSON null in a required field fails here with unexpectedNull. If a
                // key repeats, the later value overwrites the earlier one.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
                // Only status accepts null, so a null or absent status stays null.
                2 -> status = statusAdapter.fromJson(reader)
                3 -> timeMillis = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeMillis", "update_time", reader)
                4 -> sender = senderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender",
                        "sender", reader)
                5 -> target = targetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target",
                        "target", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required field that was never seen fails with missingProperty, which names the
        // property and its key, for example timeMillis and update_time.
        return CommunityNotification(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            status = status,
            timeMillis = timeMillis ?: throw Util.missingProperty("timeMillis", "update_time",
                    reader),
            sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
            target = target ?: throw Util.missingProperty("target", "target", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommunityNotification?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("update_time")
        longAdapter.toJson(writer, value.timeMillis)
        writer.name("sender")
        senderAdapter.toJson(writer, value.sender)
        writer.name("target")
        targetAdapter.toJson(writer, value.target)
        writer.endObject()
    }
}
