/*
 * Reads and writes the JSON object that wraps the browsing-history list. The goods_list key maps
 * to the histories property, and each element is handed to the adapter Moshi resolves for
 * ProductHistory. Unknown keys are skipped, while a missing or null goods_list fails the read.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductBrowsingHistoriesPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductBrowsingHistoriesPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list")
    /**
     * The parameterized type List<ProductHistory> lets Moshi find the element adapter; the last
     * argument names the property in error messages.
     */
    private val listAdapter: JsonAdapter<List<ProductHistory>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProductHistory::class.java), emptySet(), "histories")

    override fun fromJson(reader: JsonReader): ProductBrowsingHistoriesPayload {
        reader.beginObject()
        var histories: List<ProductHistory>? = null
        while (reader.hasNext()) {
            // selectName gives 0 for goods_list and -1 for any other key; if goods_list appears
            // twice, the last value wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    histories = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("histories", "goods_list", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductBrowsingHistoriesPayload(
            histories = histories ?: throw Util.missingProperty("histories", "goods_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductBrowsingHistoriesPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        listAdapter.toJson(writer, value_.histories)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("ProductBrowsingHistoriesPayload").append(')')
    }
}
