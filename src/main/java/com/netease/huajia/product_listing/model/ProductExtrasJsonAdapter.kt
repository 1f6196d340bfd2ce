/*
 * Reads and writes ProductExtras as a JSON object with the keys need_review and auto_offline_tip.
 * It uses a Boolean adapter and a nullable String adapter, both obtained from Moshi at
 * construction. fromJson requires need_review and leaves the tip null when that key is absent or
 * null. toJson writes both keys and refuses a null ProductExtras.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<ProductExtras>() {

    /**
     * Index 0 is need_review and index 1 is auto_offline_tip, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "need_review",
        "auto_offline_tip"
    )
    /**
     * Built for the primitive boolean type, matching the non-null needReview property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "needReview"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "autoUnpublishTip"
    )

    /**
     * 35 is the exact result length: 21 for the prefix, 13 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ProductExtras").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductExtras {
        // Kept nullable so that a null after the loop means need_review was never seen.
        var needReview: Boolean? = null
        var autoUnpublishTip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    needReview = booleanAdapter.fromJson(reader)
                    // For need_review a null is an error, while auto_offline_tip below accepts
                    // null.
                    if (needReview == null) {
                        throw Util.unexpectedNull("needReview", "need_review", reader)
                    }
                }

                1 -> {
                    autoUnpublishTip = stringAdapter.fromJson(reader)
                }

            }
        }
        reader.endObject()
        // For example, {"auto_offline_tip":"x"} reaches here with needReview still null and fails
        // as a missing property.
        if (needReview == null) {
            throw Util.missingProperty("needReview", "need_review", reader)
        }
        return ProductExtras(
            needReview = needReview,
            autoUnpublishTip = autoUnpublishTip
        )
    }

    /**
     * @param writer the JSON writer to encode [value] into.
     * @param value [ProductExtras] value to serialize.
     * @throws IOException if the value cannot be encoded by the writer.
     */
    override fun toJson(writer: JsonWriter, value: ProductExtras?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("need_review")
            booleanAdapter.toJson(writer, value.needReview)
            // The tip key is always named; a null tip is written or omitted according to the
            // writer's serializeNulls setting.
            writer.name("auto_offline_tip")
            stringAdapter.toJson(writer, value.autoUnpublishTip)
            writer.endObject()
        }
    }
}
