/*
 * Converts LoginPopupsModel to and from a JSON object keyed "id", "title" and "content". Each
 * value goes to a nullable adapter that the Moshi instance supplies at construction. Reading
 * accepts the keys in any order, while writing emits all three names in a fixed order.
 */
package com.netease.huajia.core.model.login

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginPopupsModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginPopupsModel>() {
    /**
     * selectName returns the index of the matching name in this list, so the branches 0, 1 and 2
     * in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title", "content")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "title")

    private val nullableTextWithMarkupAdapter: JsonAdapter<TextWithMarkup?> =
            moshi.adapter<TextWithMarkup?>(TextWithMarkup::class.java, emptySet(),
            "textWithMarkup")

    override fun fromJson(reader: JsonReader): LoginPopupsModel {
        var id: Int? = null
        var title: String? = null
        var textWithMarkup: TextWithMarkup? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys that never appear leave their variable null, and a repeated key overwrites the
            // earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> textWithMarkup = nullableTextWithMarkupAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops only the key, so skipValue is still needed to consume its
                    // whole value, nested objects included, before the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LoginPopupsModel(
                id = id,
                title = title,
                textWithMarkup = textWithMarkup,
        )
    }

    /**
     * A null model is rejected here rather than written as JSON null, so callers that need null
     * output must wrap this adapter.
     */
    override fun toJson(writer: JsonWriter, `value_`: LoginPopupsModel?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, `value_`.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, `value_`.title)
        writer.name("content")
        nullableTextWithMarkupAdapter.toJson(writer, `value_`.textWithMarkup)
        writer.endObject()
    }

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LoginPopupsModel")
            .append(')')
    }
}
