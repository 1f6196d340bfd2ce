/*
 * Converts ProductFilterPayloads.SortOption to and from a JSON object with two required strings.
 * The JSON names differ from the property names: str_value becomes id and title becomes name.
 * fromJson reads the keys in any order through one shared string adapter and builds the option
 * after the object closes. toJson writes str_value, then title.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.home_products.model.ProductFilterPayloads.SortOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductFilterPayloads_SortOptionJsonAdapter : JsonAdapter<SortOption?> {
    /**
     * Index 0 is str_value (id) and index 1 is title (name); reordering the keys would mix the two
     * fields up.
     */
    private val options: Options = Options.of("str_value", "title")

    private val stringAdapter: JsonAdapter<String?>

    constructor(moshi: Moshi) {
        val emptySet = emptySet<Annotation>()

        // The "id" label is passed at lookup, but the adapter is also used for title.
        stringAdapter = moshi.adapter(
            String::class.java, emptySet, "id"
        )
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): SortOption {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    // An unknown key is dropped with its value; a repeated key overwrites the
                    // earlier one.
                    reader.skipValue()
                }

                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // A JSON null is rejected at once, while an absent key is only detected after
                    // endObject.
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "str_value", reader
                        )
                    }
                }

                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name", "title", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "str_value", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "title", reader)
        }
        // Positional arguments: id (from str_value) first, then name (from title).
        return SortOption(
            id,
            name
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: SortOption?) {
        // Refuses a null option instead of writing JSON null; wrap the adapter in nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("str_value")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String {
        // 54 is the exact length of "GeneratedJsonAdapter(ProductFilterPayloads.SortOption)": 21 +
        // 32 + 1.
        val sb = StringBuilder(54)
        sb.append("GeneratedJsonAdapter(").append("ProductFilterPayloads.SortOption").append(')')

        return sb.toString()
    }
}
