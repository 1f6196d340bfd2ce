/*
 * Converts ProductListingAreaScopeOption to and from a JSON object with the keys str_value, title
 * and note. Three adapters from Moshi, one per property, are created once and used in both
 * directions. Only title is required; scope and note may be absent or null, and unknown keys are
 * skipped. The adapter the Moshi instance supplies for the Scope enum decodes the scope value.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductListingAreaScopeOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductListingAreaScopeOption>() {

    /**
     * Position sets the selectName result: str_value is 0, title is 1 and note is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "str_value",
        "title",
        "note"
    )
    private val scopeAdapter: JsonAdapter<ProductListingAreaScopeOption.Scope?> =
        moshi.adapter<ProductListingAreaScopeOption.Scope?>(
            ProductListingAreaScopeOption.Scope::class.java,
            emptySet(),
            "scope"
        )
    private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "title"
    )
    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "description"
    )

    /**
     * 51 is the exact result length: 21 for the prefix, 29 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("ProductListingAreaScopeOption").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductListingAreaScopeOption {
        var scope: ProductListingAreaScopeOption.Scope? = null
        var title: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Accepted without a null check: a null or missing str_value leaves scope
                    // null, and the option is still built.
                    scope = scopeAdapter.fromJson(reader)
                }

                1 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                }

            }
        }
        reader.endObject()
        // For example, {"str_value":null,"note":"n"} fails here because title never appeared, even
        // though the other fields are acceptable.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        // The arguments are positional, so they depend on the constructor order scope, title,
        // description.
        return ProductListingAreaScopeOption(scope, title, description)
    }

    /**
     * @param writer the JSON writer to encode [value] into.
     * @param value [ProductListingAreaScopeOption] value to serialize.
     * @throws IOException if the value cannot be encoded by the writer.
     */
    override fun toJson(writer: JsonWriter, value: ProductListingAreaScopeOption?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            // scope and note are always named; when either is null, the writer's serializeNulls
            // setting decides whether it appears.
            writer.name("str_value")
            scopeAdapter.toJson(writer, value.scope)
            writer.name("title")
            titleAdapter.toJson(writer, value.title)
            writer.name("note")
            descriptionAdapter.toJson(writer, value.description)
            writer.endObject()
        }
    }
}
