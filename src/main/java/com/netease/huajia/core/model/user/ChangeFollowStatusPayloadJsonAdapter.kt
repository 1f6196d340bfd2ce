/*
 * Converts a ChangeFollowStatusPayload to and from a JSON object with the keys "user" and "extra".
 * Each value goes to its own adapter, which is looked up from the given Moshi once, in the
 * constructor. Reading starts both fields at null, fills them as their keys appear and skips
 * unknown keys, so a missing key stays null. Writing always emits both keys, user first and then
 * extra.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChangeFollowStatusPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangeFollowStatusPayload>() {
    /**
     * selectName returns the position of a name in this list, so fromJson maps 0 to user and 1 to
     * extra. Reordering these names would break that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user",
            "extra")

    private val userAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
            emptySet(), "user")

    private val extraAdapter: JsonAdapter<ChangeFollowStatusPayload.Extra?> =
            moshi.adapter(ChangeFollowStatusPayload.Extra::class.java, emptySet(), "extra")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChangeFollowStatusPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): ChangeFollowStatusPayload {
        var user: BasicUser? = null
        var extra: ChangeFollowStatusPayload.Extra? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user = userAdapter.fromJson(reader)
                1 -> extra = extraAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its value must be consumed here; otherwise the
                    // next hasNext or selectName call would land on the leftover value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChangeFollowStatusPayload(
            user = user,
            extra = extra
        )
    }

    override fun toJson(writer: JsonWriter, value: ChangeFollowStatusPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("extra")
        extraAdapter.toJson(writer, value.extra)
        writer.endObject()
    }
}
