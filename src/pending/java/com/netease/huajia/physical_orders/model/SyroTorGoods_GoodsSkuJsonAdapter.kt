/*
 * Reads and writes SyroTorGoods.GoodsSku as a JSON object with the keys "name" and "specs_desc".
 * The Moshi instance supplies the String and List<String> adapters that handle each value.
 * fromJson fills both fields in one pass over the keys, and toJson writes them back in a fixed
 * order.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SyroTorGoods_GoodsSkuJsonAdapter(moshi: Moshi) : JsonAdapter<SyroTorGoods.GoodsSku>() {
    /**
     * The index of each key here must match the when branches in fromJson: 0 is "name" and 1 is
     * "specs_desc".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "specs_desc")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    private val specsDescriptionsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "specsDescriptions")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SyroTorGoods.GoodsSku").append(')')
    }

    override fun fromJson(reader: JsonReader): SyroTorGoods.GoodsSku {
        reader.beginObject()
        var name: String? = null
        var specsDescriptions: List<String>? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options. The name and its value are both
            // skipped so the reader stays on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = stringAdapter.fromJson(reader)
                1 -> specsDescriptions = specsDescriptionsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key that is absent leaves its field null. If a key repeats, the last value wins.
        return SyroTorGoods.GoodsSku(name, specsDescriptions)
    }

    /**
     * A null GoodsSku throws an exception. A non-null one always writes both keys, including null
     * field values.
     */
    override fun toJson(writer: JsonWriter, value_: SyroTorGoods.GoodsSku?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("specs_desc")
        specsDescriptionsAdapter.toJson(writer, value_.specsDescriptions)
        writer.endObject()
    }
}
