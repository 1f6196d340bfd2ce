/*
 * Converts GoodsReviewsPayload to and from JSON with Moshi, mapping evaluation_list to reviews and
 * has_more to hasMore. Both adapters are built once from the Moshi instance and reused on every
 * call.
 */
package com.netease.huajia.physical_review.model

import com.netease.huajia.physical_base.model.DorvoVio
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GoodsReviewsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GoodsReviewsPayload>() {
    /**
     * The order of names matters: selectName returns 0 for evaluation_list and 1 for has_more,
     * matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list", "has_more")

    private val nullableListOfDorvoVioAdapter: JsonAdapter<List<DorvoVio>> = moshi.adapter(Types.newParameterizedType(List::class.java, DorvoVio::class.java), emptySet(), "reviews")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): GoodsReviewsPayload {
        var reviews: List<DorvoVio>? = null
        // Null holders mark keys not yet seen; a key repeated in the input overwrites the earlier
        // value.
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> reviews = nullableListOfDorvoVioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews", "evaluation_list", reader)
                1 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    reader.skipName()
                    // Keys outside the two options are skipped along with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys are required: for input {"evaluation_list":[]} the loop ends with hasMore
        // still null, and missingProperty is thrown for has_more.
        return GoodsReviewsPayload(
            reviews = reviews ?: throw Util.missingProperty("reviews", "evaluation_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GoodsReviewsPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are always written in the fixed order evaluation_list, then has_more.
        writer.beginObject()
        writer.name("evaluation_list")
        nullableListOfDorvoVioAdapter.toJson(writer, value_.reviews)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("GoodsReviewsPayload").append(')') }
}
