/*
 * Converts CommissionMsgData.Commission to and from JSON, mapping property names such as
 * maxPriceCents to keys such as max_budget. fromJson fills seven nullable locals while reading
 * keys in any order. It then checks that id, title, max_budget and min_budget were present and
 * non-null before building the object. toJson writes all seven keys in declaration order. Each
 * value goes through one of five adapters, chosen by type and nullability.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionMsgData_CommissionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionMsgData.Commission>() {
    /**
     * selectName returns the index into this list, so 0 is id and 6 is has_character_setting,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "max_budget",
        "min_budget", "cover_url", "deadline", "has_character_setting")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Long::class.java is the primitive long type, so this adapter rejects JSON null, while the
     * javaObjectType adapter below accepts it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "maxPriceCents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "coverUrl")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "deadlineTsSecs")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasCharacterCard")

    /**
     * The capacity of 50 is the exact length: 21 characters for the prefix, 28 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CommissionMsgData.Commission").append(')')
    }

    override fun fromJson(reader: JsonReader): CommissionMsgData.Commission {
        var id: String? = null
        var title: String? = null
        var maxPriceCents: Long? = null
        var minPriceCents: Long? = null
        var coverUrl: String? = null
        var deadlineTsSecs: Long? = null
        var hasCharacterCard: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("id", "id", reader)

                1 -> title = this.stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("title", "title", reader)

                // Both budgets are required: a JSON null fails here, and an absent key fails in
                // the constructor call below.
                2 -> maxPriceCents = this.longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("maxPriceCents", "max_budget",
                        reader)

                3 -> minPriceCents = this.longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("minPriceCents", "min_budget",
                        reader)

                // Optional values: an explicit JSON null and a missing key both leave the local
                // null, so the resulting object cannot tell them apart.
                4 -> coverUrl = this.nullableStringAdapter.fromJson(reader)
                5 -> deadlineTsSecs = this.nullableLongAdapter.fromJson(reader)
                6 -> hasCharacterCard = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Error messages name both the Kotlin property and the JSON key, for example maxPriceCents
        // and max_budget.
        return CommissionMsgData.Commission(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title",
                        reader),
                maxPriceCents = maxPriceCents ?: throw Util.missingProperty("maxPriceCents",
                        "max_budget", reader),
                minPriceCents = minPriceCents ?: throw Util.missingProperty("minPriceCents",
                        "min_budget", reader),
                coverUrl = coverUrl, deadlineTsSecs = deadlineTsSecs, hasCharacterCard = hasCharacterCard
            )
    }

    /**
     * Writes max_budget before min_budget, following the property declaration order rather than
     * any numeric relation.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionMsgData.Commission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("max_budget")
        this.longAdapter.toJson(writer, value_.maxPriceCents)
        writer.name("min_budget")
        this.longAdapter.toJson(writer, value_.minPriceCents)
        writer.name("cover_url")
        this.nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.name("deadline")
        this.nullableLongAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("has_character_setting")
        this.nullableBooleanAdapter.toJson(writer, value_.hasCharacterCard)
        writer.endObject()
    }
}
