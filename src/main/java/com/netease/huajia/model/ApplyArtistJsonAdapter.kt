/*
 * Reads and writes an ApplyArtist as a JSON object with uid, avatar and name. uid and name are
 * required and non-null, so fromJson throws unexpectedNull for a null value and missingProperty
 * for an absent key. avatar may be null or missing, and in both cases it stays null. Unknown keys
 * are skipped, and toJson writes the three keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ApplyArtistJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyArtist>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "avatar",
        "name"
    )

    /**
     * Used for both uid and name; its results are null-checked at each call site, unlike those of
     * avatarAdapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "uid"
    )

    private val avatarAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "avatar"
    )

    override fun fromJson(reader: JsonReader): ApplyArtist {

        var uidVar: String? = null
        var avatarVar: String? = null
        var nameVar: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> uidVar = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("uid", "uid", reader)
                1 -> avatarVar = avatarAdapter.fromJson(reader)
                2 -> nameVar = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("name", "name", reader)
            }
        }
        reader.endObject()
        // The required checks run only after endObject, so an object lacking uid fails after it
        // has been fully consumed.
        return ApplyArtist(
            uid = uidVar ?: throw missingProperty("uid", "uid", reader),
            avatar = avatarVar,
            name = nameVar ?: throw missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplyArtist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("avatar")
        avatarAdapter.toJson(writer, value_.avatar)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * 33 is the 21-character prefix, plus 11 characters for the class name, plus the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ApplyArtist").append(')')
    }
}
