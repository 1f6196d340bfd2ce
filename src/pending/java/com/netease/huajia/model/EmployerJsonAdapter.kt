/*
 * Converts Employer objects to and from JSON objects with Moshi, mapping snake_case keys such as
 * is_identity_authed and identity_auth_status to model properties. Reading walks the object key by
 * key, matches each name against a prebuilt options table and passes the value to a delegate
 * adapter taken from the Moshi instance at construction. Only uid is required. Writing emits the
 * same seven keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EmployerJsonAdapter(moshi: Moshi) : JsonAdapter<Employer>() {
    /**
     * Key order sets the indexes that selectName returns in fromJson, from uid at 0 to avatar at
     * 6, so reordering or inserting a key means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "scores", "intro",
            "name", "is_identity_authed", "identity_auth_status", "avatar")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    private val nullableListOfScoreAdapter: JsonAdapter<List<Score>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Score::class.java),
                    emptySet(), "scores")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "intro")

    /**
     * javaObjectType asks for boxed types, so a JSON null can become a null property; the Int
     * adapter below uses the same approach.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isIdentityAuthed")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "identityStatus")

    override fun toString(): String = "GeneratedJsonAdapter(Employer)"

    override fun fromJson(reader: JsonReader): Employer {
        reader.beginObject()
        // Every local starts null, so a key missing from the input stays null, and a repeated key
        // overwrites the earlier value, so the last occurrence wins.
        var uid: String? = null
        var scores: List<Score>? = null
        var intro: String? = null
        var name: String? = null
        var isIdentityAuthed: Boolean? = null
        var identityStatus: Int? = null
        var avatar: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for uid is rejected here, separately from the missing-key
                // check at the end.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                1 -> scores = nullableListOfScoreAdapter.fromJson(reader)
                2 -> intro = nullableStringAdapter.fromJson(reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> isIdentityAuthed = nullableBooleanAdapter.fromJson(reader)
                5 -> identityStatus = nullableIntAdapter.fromJson(reader)
                6 -> avatar = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value, including any nested object or array, must be consumed so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When uid never appeared, for example in {"name":"a"}, this throws "Required property
        // 'uid' missing".
        return Employer(
                uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
                scores = scores,
                intro = intro,
                name = name,
                isIdentityAuthed = isIdentityAuthed,
                identityStatus = identityStatus,
                avatar = avatar
        )
    }

    override fun toJson(writer: JsonWriter, value: Employer?) {
        // Callers that may hold a null Employer must use the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        // Null properties go to the delegate adapters unchanged; whether their keys appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("scores")
        nullableListOfScoreAdapter.toJson(writer, value.scores)
        writer.name("intro")
        nullableStringAdapter.toJson(writer, value.intro)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("is_identity_authed")
        nullableBooleanAdapter.toJson(writer, value.isIdentityAuthed)
        writer.name("identity_auth_status")
        nullableIntAdapter.toJson(writer, value.identityStatus)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }
}
