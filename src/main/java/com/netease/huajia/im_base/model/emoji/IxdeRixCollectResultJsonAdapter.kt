/*
 * Reads and writes IxdeRixCollectResult for Moshi. Every field is nullable, so fromJson never
 * fails on a missing key. Each recognised key goes to its own adapter and any other key is
 * skipped. The result is built from whatever was seen. toJson writes all three keys, each under
 * its JSON name, in a fixed order.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.emoji.MemeSendResult

class IxdeRixCollectResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IxdeRixCollectResult>() {

    /**
     * Positions give the branch numbers in fromJson: result_code 0, result_code_desc 1, collect_id
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result_code", "result_code_desc", "collect_id")

    private val resultCodeAdapter: JsonAdapter<MemeSendResult?> = moshi.adapter(MemeSendResult::class.java, emptySet(),
        "resultCode")

    private val resultCodeDescAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "resultCodeDesc")

    /**
     * The boxed Integer class makes Moshi return its null-safe integer adapter, so a JSON null
     * becomes a null Int.
     */
    private val collectIdAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(), "collectId")

    /**
     * Each local starts as null and stays null unless its key appears. A repeated key keeps its
     * last value.
     */
    public override fun fromJson(reader: JsonReader): IxdeRixCollectResult {
        var resultCode: MemeSendResult? = null
        var resultCodeDesc: String? = null
        var collectId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> resultCode = resultCodeAdapter.fromJson(reader)

                1 -> resultCodeDesc = resultCodeDescAdapter.fromJson(reader)

                // A non-integer number such as 1.5 makes the integer adapter throw.
                2 -> collectId = collectIdAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any combination of present and absent keys is accepted, including an empty object.
        return IxdeRixCollectResult(
            resultCode = resultCode,
            resultCodeDesc = resultCodeDesc,
            collectId = collectId
        )
    }

    /**
     * A null value is refused. A nullSafe() wrapper is needed to write JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: IxdeRixCollectResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result_code")
        resultCodeAdapter.toJson(writer, value_.resultCode)
        writer.name("result_code_desc")
        resultCodeDescAdapter.toJson(writer, value_.resultCodeDesc)
        writer.name("collect_id")
        collectIdAdapter.toJson(writer, value_.collectId)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity is only a starting size, and the builder grows if the text is longer.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("IxdeRixCollectResult")
                .append(')')
        }
    }
}
