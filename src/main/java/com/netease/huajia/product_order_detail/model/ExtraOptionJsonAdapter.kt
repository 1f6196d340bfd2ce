/*
 * Converts an ExtraOption to and from a JSON object with Moshi. fromJson walks the object's keys,
 * matches each against a fixed key list and hands the value to one of four delegate adapters built
 * once in the constructor, then builds the ExtraOption. toJson writes the same six keys in the
 * same order through the same adapters. Every property is nullable, so a key that is absent just
 * leaves that property null.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExtraOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ExtraOption>() {
    /**
     * selectName returns a key's position in this list, so the branch numbers in fromJson must
     * follow this order; for example "quantity" comes back as 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "name_translations",
            "amount",
            "quantity",
            "subtotal",
        )

    /**
     * One String adapter serves both "id" and "name", and the Long adapter below serves both
     * "amount" and "subtotal".
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val translationsAdapter: JsonAdapter<Translations?> =
        moshi.adapter(Translations::class.java, emptySet(), "nameTranslations")

    /**
     * javaObjectType asks for the boxed Long type, whose adapter returns null for a JSON null
     * instead of failing.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "amountCents")

    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "quantity")

    override fun fromJson(reader: JsonReader): ExtraOption {
        var id: String? = null
        var name: String? = null
        var nameTranslations: Translations? = null
        var amountCents: Long? = null
        var quantity: Int? = null
        var subtotalCents: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> nameTranslations = translationsAdapter.fromJson(reader)
                3 -> amountCents = longAdapter.fromJson(reader)
                4 -> quantity = integerAdapter.fromJson(reader)
                5 -> subtotalCents = longAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, both the name and the whole value, even a nested object,
                    // are skipped so the loop lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ExtraOption(
            id = id,
            name = name,
            nameTranslations = nameTranslations,
            amountCents = amountCents,
            quantity = quantity,
            subtotalCents = subtotalCents,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ExtraOption?,
    ) {
        // A null ExtraOption cannot be written directly; a caller wraps this adapter with
        // nullSafe() so that JSON null is emitted instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still pass through their adapters; whether a null is written or dropped
        // along with its key follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("name_translations")
        translationsAdapter.toJson(writer, value_.nameTranslations)
        writer.name("amount")
        longAdapter.toJson(writer, value_.amountCents)
        writer.name("quantity")
        integerAdapter.toJson(writer, value_.quantity)
        writer.name("subtotal")
        longAdapter.toJson(writer, value_.subtotalCents)
        writer.endObject()
    }

    /**
     * The capacity of 33 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 11
     * for "ExtraOption" and 1 for ')'.
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("ExtraOption").append(')')
        }
}
