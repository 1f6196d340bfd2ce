/*
 * Converts UserOrdersSummaryPayload to and from a JSON object with three optional keys. One
 * nullable Int adapter serves both counts, and one nullable Boolean adapter serves evaluation_tip.
 * fromJson gathers values into locals as it walks the keys and builds the payload after endObject.
 * toJson writes the keys back in the same fixed order.
 */
package com.netease.huajia.product_order_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "UNCHECKED_CAST")
class UserOrdersSummaryPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserOrdersSummaryPayload>() {
    /**
     * selectName returns indexes 0, 1 and 2 in this order, so renaming or reordering keys means
     * updating the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("init_count", "working_count", "evaluation_tip")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "preStartCount")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hasOrderToReview")

    override fun fromJson(reader: JsonReader): UserOrdersSummaryPayload {
        var reader0: JsonReader = reader
        reader0.beginObject()
        var local0: Int? = null
        var local1: Int? = null
        var local2: Boolean? = null
        while (reader.hasNext()) {
            when (reader0.selectName(this.options)) {
                0 -> local0 = this.integerAdapter.fromJson(reader0)
                1 -> local1 = this.integerAdapter.fromJson(reader0)
                2 -> local2 = this.booleanAdapter.fromJson(reader0)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no null checks, so a missing key or a JSON null leaves that field null. For
        // {"init_count": 2}, the result has preStartCount 2 and the other two fields null.
        return UserOrdersSummaryPayload(
            preStartCount = local0,
            processingCount = local1,
            hasOrderToReview = local2
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserOrdersSummaryPayload?) {
        var writer0: JsonWriter = writer
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer0.beginObject()
        writer0.name("init_count")
        this.integerAdapter.toJson(writer0, value_.preStartCount)
        writer0.name("working_count")
        this.integerAdapter.toJson(writer0, value_.processingCount)
        writer0.name("evaluation_tip")
        this.booleanAdapter.toJson(writer0, value_.hasOrderToReview)
        writer0.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(UserOrdersSummaryPayload)"
}
