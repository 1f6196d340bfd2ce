/*
 * Converts BaseTopic to and from a JSON object with Moshi. fromJson reads the keys in one pass
 * into locals, and builds the object only after endObject, once every required key has been seen.
 * toJson writes the seven keys back in a fixed order. Both directions use the same key strings as
 * BaseTopic's @Json names, so a rename must change both.
 */
package com.netease.huajia.ui.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseTopicJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseTopic>() {
    /**
     * Key order here sets the numbers selectName returns: "id" is 0 and "head_url" is 6.
     * Reordering it without changing the when branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "post_count",
            "heat",
            "popularity",
            "title",
            "intro",
            "head_url")

    /**
     * One String adapter serves all six required string fields; "id" only labels this lookup in
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Same String type as stringAdapter, but its result is never null-checked, so a JSON null
     * intro is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "intro")

    override fun fromJson(reader: JsonReader): BaseTopic {
        var id: String? = null
        var postCount: String? = null
        var heat: String? = null
        var popularity: String? = null
        var title: String? = null
        var intro: String? = null
        var headUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A matched name is consumed and its index returned. If a key appears twice, the later
            // value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails here at once, naming both
                    // the Kotlin property and the JSON key.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> {
                    postCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postCount",
                            "post_count", reader)
                }
                2 -> {
                    heat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heat",
                            "heat", reader)
                }
                3 -> {
                    popularity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("popularity",
                            "popularity", reader)
                }
                4 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                // intro is the only field with no null check, so both an absent key and a JSON
                // null give null.
                5 -> {
                    intro = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    headUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headUrl",
                            "head_url", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key's value is skipped whole, even a nested object or array, so
                    // extra server fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local can only still be null if its key never appeared, because a null value already
        // threw inside the loop. For {"id":"7","title":"x"}, id is set and postCount is null, so
        // the missingProperty check for post_count throws first.
        @Suppress("USELESS_ELVIS")
        return BaseTopic(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                postCount = postCount ?: throw Util.missingProperty("postCount", "post_count",
                        reader),
                heat = heat ?: throw Util.missingProperty("heat", "heat", reader),
                popularity = popularity ?: throw Util.missingProperty("popularity", "popularity",
                        reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                intro = intro,
                headUrl = headUrl ?: throw Util.missingProperty("headUrl", "head_url", reader)
        )
    }

    /**
     * A null BaseTopic is rejected outright; callers that need to write null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BaseTopic?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("post_count")
        stringAdapter.toJson(writer, value_.postCount)
        writer.name("heat")
        stringAdapter.toJson(writer, value_.heat)
        writer.name("popularity")
        stringAdapter.toJson(writer, value_.popularity)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("intro")
        nullableStringAdapter.toJson(writer, value_.intro)
        writer.name("head_url")
        stringAdapter.toJson(writer, value_.headUrl)
        writer.endObject()
    }

    /**
     * 31 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 9 for "BaseTopic" and
     * 1 for ")".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BaseTopic").append(')') }
}
