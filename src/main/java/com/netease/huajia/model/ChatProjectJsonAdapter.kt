/*
 * Converts ChatProject to and from a JSON object with ten keys. Each key is read into a nullable
 * local, and the object is built once the whole JSON object is consumed. Four keys are required
 * (type, end_date, min_price and max_price) and fail on absence or JSON null; the other six accept
 * null or may be left out. There are no defaulted properties, so the constructor is always called
 * directly. toJson writes the same ten keys back, with the url property going out under "icon".
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatProject>() {
    /**
     * Indexes here match the when branches in fromJson. Index 3, "icon", fills the url property.
     */
    private val options: Options = Options.of("title", "content", "type", "icon", "action", "data", "end_date", "min_price", "max_price", "need_invite")

    /**
     * Despite its name, this adapter accepts null. It serves title, content, icon and action.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Used only for type and end_date, whose null values are rejected in fromJson.
     */
    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "type")

    /**
     * Takes whatever JSON value sits under "data", with no fixed shape, including null.
     */
    private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "data")

    /**
     * Serves both price keys.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "minPrice")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.java, emptySet(), "needInvite")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ChatProject").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatProject {
        var title: String? = null
        var content: String? = null
        var type: String? = null
        var url: String? = null
        var action: String? = null
        var data: Any? = null
        var endDate: String? = null
        // Prices start as null rather than 0, so an absent key is reported by missingProperty
        // instead of becoming zero.
        var minPrice: Int? = null
        var maxPrice: Int? = null
        var needInvite: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader)
                1 -> content = stringAdapter.fromJson(reader)
                2 -> {
                    type = nonNullStringAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                        "type", reader)
                }
                3 -> url = stringAdapter.fromJson(reader)
                4 -> action = stringAdapter.fromJson(reader)
                5 -> data = anyAdapter.fromJson(reader)
                6 -> {
                    endDate = nonNullStringAdapter.fromJson(reader) ?: throw unexpectedNull("endDate",
                        "end_date", reader)
                }
                7 -> {
                    minPrice = intAdapter.fromJson(reader) ?: throw unexpectedNull("minPrice",
                        "min_price", reader)
                }
                8 -> {
                    maxPrice = intAdapter.fromJson(reader) ?: throw unexpectedNull("maxPrice",
                        "max_price", reader)
                }
                // Null and absence both leave needInvite null, so a built ChatProject cannot tell
                // the two apart.
                9 -> needInvite = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No ordering between minPrice and maxPrice is checked; any two integers are accepted.
        return ChatProject(
            title = title,
            content = content,
            type = type ?: throw missingProperty("type", "type", reader),
            url = url,
            action = action,
            data = data,
            endDate = endDate ?: throw missingProperty("endDate", "end_date", reader),
            minPrice = minPrice ?: throw missingProperty("minPrice", "min_price", reader),
            maxPrice = maxPrice ?: throw missingProperty("maxPrice", "max_price", reader),
            needInvite = needInvite
        )
    }

    /**
     * A null value_ is rejected; callers wrap the adapter with nullSafe() to write nullable
     * ChatProject values.
     */
    override fun toJson(writer: JsonWriter, value_: ChatProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("type")
        nonNullStringAdapter.toJson(writer, value_.type)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.url)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("data")
        anyAdapter.toJson(writer, value_.data)
        writer.name("end_date")
        nonNullStringAdapter.toJson(writer, value_.endDate)
        writer.name("min_price")
        intAdapter.toJson(writer, value_.minPrice)
        writer.name("max_price")
        intAdapter.toJson(writer, value_.maxPrice)
        writer.name("need_invite")
        nullableBooleanAdapter.toJson(writer, value_.needInvite)
        writer.endObject()
    }
}
