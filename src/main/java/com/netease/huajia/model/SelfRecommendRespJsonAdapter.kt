/*
 * Converts SelfRecommendResp to and from JSON with Moshi. fromJson reads self_recos through a list
 * adapter, which uses whatever SelfRecommend adapter Moshi supplies, and reads count as a
 * primitive long, then builds the response. Both keys are required, and toJson writes them in the
 * same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SelfRecommendRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfRecommendResp>() {

    /**
     * Index 0 is self_recos and index 1 is count; the when branches in fromJson rely on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("self_recos",
        "count")

    private val listOfSelfRecommendAdapter:
            JsonAdapter<List<SelfRecommend>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        SelfRecommend::class.java), emptySet(), "recommends")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "count")

    /**
     * A key given twice keeps its last value. A JSON null for either key throws unexpectedNull at
     * once, while an absent key throws missingProperty after the object closes.
     */
    override fun fromJson(reader: JsonReader): SelfRecommendResp {
        reader.beginObject()
        var recommends: List<SelfRecommend>? = null
        var count: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    recommends = this.listOfSelfRecommendAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("recommends", "self_recos", reader)
                }
                1 -> {
                    count = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "count", reader)
                }
                -1 -> {
                    // selectName leaves unknown names unconsumed, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SelfRecommendResp(
            recommends = recommends ?: throw Util.missingProperty("recommends", "self_recos",
                reader),
            count = count ?: throw Util.missingProperty("count", "count", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SelfRecommendResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self_recos")
        this.listOfSelfRecommendAdapter.toJson(writer, value.recommends)
        writer.name("count")
        this.longAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    /**
     * 39 = 21 characters for "GeneratedJsonAdapter(" + 17 for "SelfRecommendResp" + 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("SelfRecommendResp")
        append(')')
    }
}
