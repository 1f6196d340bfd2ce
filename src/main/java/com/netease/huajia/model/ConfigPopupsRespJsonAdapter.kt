/*
 * Reads and writes ConfigPopupsResp, whose only field comes from the "app_index_pop" key and is
 * parsed by a Popus adapter taken from Moshi. Unlike the required fields in the comment adapters,
 * this field may be absent or null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigPopupsRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigPopupsResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("app_index_pop")

    private val popusAdapter: JsonAdapter<Popus> = moshi.adapter<Popus>(Popus::class.java,
        emptySet(), "indexPop")

    override fun fromJson(reader: JsonReader): ConfigPopupsResp {
        var indexPop: Popus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // There is no null check and no missing-property check, so a JSON null or an
                // absent key leaves indexPop null and parsing still succeeds.
                0 -> indexPop = popusAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ConfigPopupsResp is built directly with a possibly null indexPop; no default-value
        // constructor is needed.
        return ConfigPopupsResp(indexPop = indexPop)
    }

    override fun toJson(writer: JsonWriter, value: ConfigPopupsResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_index_pop")
        this.popusAdapter.toJson(writer, value.indexPop)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConfigPopupsResp)"
}
