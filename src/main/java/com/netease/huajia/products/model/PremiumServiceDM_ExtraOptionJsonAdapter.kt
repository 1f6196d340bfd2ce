/*
 * Converts PremiumServiceDM.ExtraOption to and from a JSON object with the keys id, name,
 * name_translations and amount. fromJson walks the object's keys once and keeps each known value
 * in a local variable. It skips unknown keys, then checks that id, name and amount all appeared
 * before it builds the object. toJson writes all four keys in a fixed order. The sub-adapters are
 * fetched from the given Moshi once, at construction, and reused on every call.
 */
package com.netease.huajia.products.model

import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class PremiumServiceDM_ExtraOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PremiumServiceDM.ExtraOption>() {
    /**
     * Positions here are the indices that selectName returns, so the when branches in fromJson
     * depend on this order: 0 id, 1 name, 2 name_translations, 3 amount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "name_translations", "amount")

    /**
     * One String adapter serves both the id and the name keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val translationsAdapter: JsonAdapter<Translations?> =
        moshi.adapter(
            Translations::class.java,
            emptySet(),
            "nameTranslations",
        )

    /**
     * The JSON key amount fills the amountDollars property, read as a primitive long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "amountDollars")

    override fun fromJson(reader: JsonReader): PremiumServiceDM.ExtraOption {
        var id: String? = null
        var name: String? = null
        var nameTranslations: Translations? = null
        var amountDollars: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the value read earlier, and -1 stands for any key not
            // listed in options.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a required key fails at once, with an error
                        // that names both the property and the JSON key.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    // There is no null check here, so name_translations may be null or absent, and
                    // either way nameTranslations stays null.
                    nameTranslations = translationsAdapter.fromJson(reader)
                }
                3 -> {
                    amountDollars = longAdapter.fromJson(reader)
                    if (amountDollars == null) {
                        throw Util.unexpectedNull("amountDollars", "amount", reader)
                    }
                }
                -1 -> {
                    // Both the unknown name and its whole value, including any nested object or
                    // array, must be consumed so that the next hasNext sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key can only be detected after the whole object is read; for example,
        // {"id":"a","name":"b"} gets this far and fails on amount.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (amountDollars == null) {
            throw Util.missingProperty("amountDollars", "amount", reader)
        }
        return PremiumServiceDM.ExtraOption(
            id = id,
            name = name,
            nameTranslations = nameTranslations,
            amountDollars = amountDollars,
        )
    }

    /**
     * Every key is written, including name_translations when nameTranslations is null, and each
     * value goes to its sub-adapter as it is.
     */
    override fun toJson(writer: JsonWriter, value_: PremiumServiceDM.ExtraOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("name_translations")
        translationsAdapter.toJson(writer, value_.nameTranslations)
        writer.name("amount")
        longAdapter.toJson(writer, value_.amountDollars)
        writer.endObject()
    }

    /**
     * The capacity of 50 equals the result's length: 21 for the prefix, 28 for the type name and 1
     * for the parenthesis.
     */
    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("PremiumServiceDM.ExtraOption").append(')')
        }
}
