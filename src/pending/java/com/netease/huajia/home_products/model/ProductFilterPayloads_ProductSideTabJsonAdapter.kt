/*
 * Converts ProductFilterPayloads.ProductSideTab to and from a JSON object with two required string
 * keys, name and tab_id. One string adapter serves both keys. fromJson collects them in any order,
 * skipping unknown keys, and builds the tab after the object closes. toJson writes name, then
 * tab_id.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.home_products.model.ProductFilterPayloads.ProductSideTab
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductFilterPayloads_ProductSideTabJsonAdapter : JsonAdapter<ProductSideTab?> {
    /**
     * Index 0 maps name to tabText and index 1 maps tab_id to id; the when branches rely on this
     * order.
     */
    private val options: Options = Options.of("name", "tab_id")

    private val stringAdapter: JsonAdapter<String?>

    constructor(moshi: Moshi) {
        val emptySet = emptySet<Annotation>()

        // The "tabText" label is passed at lookup, yet the same adapter also reads and writes
        // tab_id.
        stringAdapter = moshi.adapter(
            String::class.java, emptySet, "tabText"
        )
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductSideTab {
        reader.beginObject()
        var tabText: String? = null
        var id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    tabText = this.stringAdapter.fromJson(reader)
                    // A JSON null fails here at the value, while an absent key is reported by
                    // missingProperty after endObject.
                    if (tabText == null) {
                        throw Util.unexpectedNull(
                            "tabText", "name", reader
                        )
                    }
                }

                1 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "tab_id", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        if (tabText == null) {
            throw Util.missingProperty("tabText", "name", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "tab_id", reader)
        }
        // The arguments are positional: tabText first, then id. Swapping them would swap the tab's
        // text and id.
        return ProductSideTab(
            tabText,
            id
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProductSideTab?) {
        // Refuses a null tab instead of writing JSON null; wrap the adapter in nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.tabText)
        writer.name("tab_id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String {
        // 58 is the exact length of "GeneratedJsonAdapter(ProductFilterPayloads.ProductSideTab)":
        // 21 + 36 + 1.
        val sb = StringBuilder(58)
        sb.append("GeneratedJsonAdapter(").append("ProductFilterPayloads.ProductSideTab").append(')')

        return sb.toString()
    }
}
