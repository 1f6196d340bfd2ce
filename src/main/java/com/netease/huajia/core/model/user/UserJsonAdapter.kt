/*
 * Converts User to and from a JSON object with the keys uid, name, mobile, avatar and
 * is_artist_authed. fromJson collects values in any key order, skips unknown keys, and requires
 * uid and name, rejecting both an explicit null and an absent key; the other three stay null when
 * null or missing. toJson writes all five keys in a fixed order.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class UserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<User>() {
    /**
     * The index of each name here is what selectName returns, and the when branches in fromJson
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "mobile", "avatar",
            "is_artist_authed")

    /**
     * This non-null adapter is shared by uid and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "mobile")

    /**
     * The boxed Boolean type is used so that a JSON null can be represented.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isArtistAuthed")

    @Suppress("UNCHECKED_CAST")
    public override fun fromJson(reader: JsonReader): User {
        var uid: String? = null
        var name: String? = null
        var mobile: String? = null
        var avatar: String? = null
        var isArtistAuthed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null value for uid or name throws unexpectedNull here, which is distinct from
                // the missingProperty error raised for an absent key.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> mobile = nullableStringAdapter.fromJson(reader)
                3 -> avatar = nullableStringAdapter.fromJson(reader)
                4 -> isArtistAuthed = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The check is made only after the whole object has been read, so a missing required key
        // is reported after any later keys have been consumed.
        return User(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                mobile = mobile,
                avatar = avatar,
                isArtistAuthed = isArtistAuthed
        )
    }

    /**
     * Nullable fields are handed to the writer even when null; whether those keys appear in the
     * output follows the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value.mobile)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("is_artist_authed")
        nullableBooleanAdapter.toJson(writer, value.isArtistAuthed)
        writer.endObject()
    }

    public override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(").append("User").append(')')
        }
}
