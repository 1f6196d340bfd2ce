/*
 * Converts SelfRecommendUser to and from JSON with Moshi, using one String adapter for all three
 * keys. fromJson collects uid, avatar and name in any order and skips unknown keys. It builds the
 * user only when all three are present and non-null, and toJson writes them back in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelfRecommendUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfRecommendUser>() {

    /**
     * Positions 0 to 2 select the when branches in fromJson, so this list and those branches must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "avatar", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    override fun fromJson(reader: JsonReader): SelfRecommendUser {
        reader.beginObject()
        var uid: String? = null
        var avatar: String? = null
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    uid = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uid", "uid", reader)
                }
                1 -> {
                    avatar = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                }
                2 -> {
                    name = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }
                -1 -> {
                    // Skips the unmatched name, which selectName leaves unread, and then its
                    // value, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required checks run after endObject, so a missing key is reported only once the
        // whole object has been consumed; for example, {"uid":"u1","name":"b"} fails on avatar.
        reader.endObject()
        return SelfRecommendUser(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SelfRecommendUser?) {
        // A null user is rejected here; a null can only be written by wrapping this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.stringAdapter.toJson(writer, value.uid)
        writer.name("avatar")
        this.stringAdapter.toJson(writer, value.avatar)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    /**
     * 39 = 21 characters for "GeneratedJsonAdapter(" + 17 for "SelfRecommendUser" + 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("SelfRecommendUser")
        append(')')
    }
}
