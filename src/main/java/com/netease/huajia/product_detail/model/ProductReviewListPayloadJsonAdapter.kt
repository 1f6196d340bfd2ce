/*
 * Converts ProductReviewListPayload to and from JSON, mapping evaluation_list onto reviews and
 * eight count keys onto the Huajia- and DM-suffixed properties. fromJson collects each field into
 * a local variable while it walks the object, then calls the constructor once. Only
 * evaluation_list is required; every count key may be absent or null. toJson writes all nine keys
 * in the order of the options list. One nullable String adapter serves all eight counts.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.orders_base.model.credibility.OrderReview
import java.lang.NullPointerException

class ProductReviewListPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ProductReviewListPayload>() {
    /**
     * The position in this list is the index selectName returns: evaluation_list is 0, the four
     * keys ending in _desc are 1 to 4, and the four plain count keys are 5 to 8. These match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list", "evaluation_count_desc",
        "evaluation_has_image_count_desc", "evaluation_has_content_count_desc",
        "evaluation_multi_coop_count_desc", "evaluation_count",
        "evaluation_has_image_count", "evaluation_has_content_count",
        "evaluation_multi_coop_count")
    /**
     * In Kotlin, MutableList::class.java and List::class.java are both java.util.List, so this
     * asks Moshi for an adapter of List<OrderReview>.
     */
    private val reviewsAdapter: JsonAdapter<List<OrderReview>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, OrderReview::class.java), emptySet(), "reviews")
    /**
     * This adapter is shared by all eight count fields, and the fieldName argument names only the
     * first of them.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "reviewTotalCountHuajia")

    override fun fromJson(reader: JsonReader): ProductReviewListPayload {
        var reviews: List<OrderReview>? = null
        var reviewTotalCountHuajia: String? = null
        var reviewCountWithImageHuajia: String? = null
        var reviewCountWithContentHuajia: String? = null
        var reviewCountWithMultipleCooperationHuajia: String? = null
        var reviewTotalCountDM: String? = null
        var reviewCountWithImageDM: String? = null
        var reviewCountWithContentDM: String? = null
        var reviewCountWithMultipleCooperationDM: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A -1 marks a key that is not in options. Both name and value are skipped so that the
            // reader stays aligned on the next key. A repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An evaluation_list that is present but null fails here. An absent one is
                    // caught by missingProperty after endObject.
                    reviews = this.reviewsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews",
                        "evaluation_list", reader)
                }
                1 -> {
                    // Count fields accept null and absence alike, and either way the local stays
                    // null.
                    reviewTotalCountHuajia = this.stringAdapter.fromJson(reader)
                }
                2 -> {
                    reviewCountWithImageHuajia = this.stringAdapter.fromJson(reader)
                }
                3 -> {
                    reviewCountWithContentHuajia = this.stringAdapter.fromJson(reader)
                }
                4 -> {
                    reviewCountWithMultipleCooperationHuajia = this.stringAdapter.fromJson(reader)
                }
                5 -> {
                    reviewTotalCountDM = this.stringAdapter.fromJson(reader)
                }
                6 -> {
                    reviewCountWithImageDM = this.stringAdapter.fromJson(reader)
                }
                7 -> {
                    reviewCountWithContentDM = this.stringAdapter.fromJson(reader)
                }
                8 -> {
                    reviewCountWithMultipleCooperationDM = this.stringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // The payload is built only after endObject, so the whole object has already been consumed
        // even when the throw below fires.
        return ProductReviewListPayload(
            reviews = reviews ?: throw Util.missingProperty("reviews", "evaluation_list", reader),
            reviewTotalCountHuajia = reviewTotalCountHuajia,
            reviewCountWithImageHuajia = reviewCountWithImageHuajia,
            reviewCountWithContentHuajia = reviewCountWithContentHuajia,
            reviewCountWithMultipleCooperationHuajia = reviewCountWithMultipleCooperationHuajia,
            reviewTotalCountDM = reviewTotalCountDM,
            reviewCountWithImageDM = reviewCountWithImageDM,
            reviewCountWithContentDM = reviewCountWithContentDM,
            reviewCountWithMultipleCooperationDM = reviewCountWithMultipleCooperationDM,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductReviewListPayload?) {
        // A null payload is rejected instead of written, so callers that need null output must
        // wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, including counts whose value is null, and stringAdapter receives
        // that null as it is.
        writer.beginObject()
        writer.name("evaluation_list")
        reviewsAdapter.toJson(writer, value_.reviews)
        writer.name("evaluation_count_desc")
        stringAdapter.toJson(writer, value_.reviewTotalCountHuajia)
        writer.name("evaluation_has_image_count_desc")
        stringAdapter.toJson(writer, value_.reviewCountWithImageHuajia)
        writer.name("evaluation_has_content_count_desc")
        stringAdapter.toJson(writer, value_.reviewCountWithContentHuajia)
        writer.name("evaluation_multi_coop_count_desc")
        stringAdapter.toJson(writer, value_.reviewCountWithMultipleCooperationHuajia)
        writer.name("evaluation_count")
        stringAdapter.toJson(writer, value_.reviewTotalCountDM)
        writer.name("evaluation_has_image_count")
        stringAdapter.toJson(writer, value_.reviewCountWithImageDM)
        writer.name("evaluation_has_content_count")
        stringAdapter.toJson(writer, value_.reviewCountWithContentDM)
        writer.name("evaluation_multi_coop_count")
        stringAdapter.toJson(writer, value_.reviewCountWithMultipleCooperationDM)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductReviewListPayload)"
    }
}
