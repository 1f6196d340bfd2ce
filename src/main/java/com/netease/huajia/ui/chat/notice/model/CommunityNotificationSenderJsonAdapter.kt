/*
 * Converts a sender JSON object with the string keys uid, name and avatar to and from
 * CommunityNotificationSender through Moshi. fromJson reads the object in one pass: it matches
 * each key against the precomputed options, hands each value to one shared String adapter, and
 * skips keys it does not know. toJson writes the same three keys in a fixed order through that
 * adapter. When reading, all three fields are required and must not be null.
 */
package com.netease.huajia.ui.chat.notice.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunityNotificationSenderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommunityNotificationSender>() {
    /**
     * Indices 0, 1 and 2 in this list match the branches of the when in fromJson, so reordering
     * the names means reordering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar")

    /**
     * One adapter serves all three properties because each one is a String.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "uid",
    )

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CommunityNotificationSender").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunityNotificationSender {
        reader.beginObject()

        var uid: String? = null
        var name: String? = null
        var avatar: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at this point, so {"uid":null} throws here instead
                // of reaching the missing-property check.
                0 -> uid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                -1 -> {
                    // An unknown key and its whole value are dropped, so {"extra":{"a":1}} leaves
                    // the result unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A key absent from the input leaves its local null, which throws here; if a key repeats,
        // the last value read wins.
        return CommunityNotificationSender(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CommunityNotificationSender?
    ) {
        // Null cannot be written directly; callers that need nullable output wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }
}
