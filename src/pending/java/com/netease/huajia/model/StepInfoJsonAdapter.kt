/*
 * Maps StepInfo to and from a JSON object with the keys tip_title, tip_detail and history. Both
 * tip strings are optional and may be null, while history must be present and non-null. fromJson
 * accepts keys in any order, skips unknown ones and checks history only after the object closes,
 * and toJson writes all three keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class StepInfoJsonAdapter(moshi: Moshi) : JsonAdapter<StepInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tip_title", "tip_detail",
            "history")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, kotlin.collections.emptySet(), "tipTitle")

    /**
     * The list itself is non-nullable, and each element is converted by whatever adapter Moshi
     * supplies for HistoryInfo.
     */
    private val listOfHistoryInfoAdapter: JsonAdapter<List<HistoryInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HistoryInfo::class.java),
                    kotlin.collections.emptySet(), "history")

    override fun toString(): String = "GeneratedJsonAdapter(StepInfo)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): StepInfo {
        reader.beginObject()
        var tipTitle: String? = null
        var tipDetail: String? = null
        var history: List<HistoryInfo>? = null
        while (reader.hasNext()) {
            // The -1 branch for unknown keys comes last here, which does not matter because each
            // when branch matches a distinct value.
            when (reader.selectName(options)) {
                0 -> tipTitle = nullableStringAdapter.fromJson(reader)
                1 -> tipDetail = nullableStringAdapter.fromJson(reader)
                // A history that is explicitly null is rejected as soon as it is read; a missing
                // one is rejected only after endObject.
                2 -> history = listOfHistoryInfoAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'history' was null at ${reader.path}")

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty history array passes both checks, so StepInfo can hold an empty list.
        return StepInfo(
                tipTitle = tipTitle,
                tipDetail = tipDetail,
                history = history ?: throw JsonDataException(
                        "Required property 'history' missing at ${reader.path}"))
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: StepInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tip_title")
        nullableStringAdapter.toJson(writer, value.tipTitle)
        writer.name("tip_detail")
        nullableStringAdapter.toJson(writer, value.tipDetail)
        writer.name("history")
        listOfHistoryInfoAdapter.toJson(writer, value.history)
        writer.endObject()
    }
}
