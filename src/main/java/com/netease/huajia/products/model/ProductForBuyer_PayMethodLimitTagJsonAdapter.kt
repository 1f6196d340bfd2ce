/*
 * Converts ProductForBuyer.PayMethodLimitTag to and from a JSON object with a required string icon
 * and three optional integers. fromJson matches each name against options, reads icon through the
 * string adapter and reads all three numbers through one shared nullable Int adapter. It skips
 * other keys, then checks icon before constructing. toJson writes the four keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [ProductForBuyer.PayMethodLimitTag].
 */
class ProductForBuyer_PayMethodLimitTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductForBuyer.PayMethodLimitTag>() {
    /**
     * Index 0 is icon, 1 image_width, 2 image_height and 3 pay_method, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("icon", "image_width", "image_height", "pay_method")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "icon",
        )

    /**
     * The boxed Integer type lets this adapter return null; one instance serves imageWidthDp,
     * imageHeightDp and payMethodValue, even though its label names only the first.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "imageWidthDp",
        )

    override fun fromJson(reader: JsonReader): ProductForBuyer.PayMethodLimitTag {
        reader.beginObject()
        var icon: String? = null
        var imageWidthDp: Int? = null
        var imageHeightDp: Int? = null
        var payMethodValue: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val v = stringAdapter.fromJson(reader)
                    // "icon": null throws here, so a null icon never reaches the check after
                    // endObject.
                    if (v == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                    icon = v
                }
                1 -> imageWidthDp = intAdapter.fromJson(reader)
                2 -> imageHeightDp = intAdapter.fromJson(reader)
                // A missing number stays null; e.g. {"icon":"x"} yields a tag with all three
                // integers null.
                3 -> payMethodValue = intAdapter.fromJson(reader)
                -1 -> {
                    // The name must be consumed before its value, because selectName leaves an
                    // unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only an absent icon reaches this throw.
        if (icon == null) {
            throw Util.missingProperty("icon", "icon", reader)
        }
        return ProductForBuyer.PayMethodLimitTag(
            icon = icon,
            imageWidthDp = imageWidthDp,
            imageHeightDp = imageHeightDp,
            payMethodValue = payMethodValue,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ProductForBuyer.PayMethodLimitTag?,
    ) {
        // A nullable tag must be written through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("image_width")
        intAdapter.toJson(writer, value_.imageWidthDp)
        writer.name("image_height")
        intAdapter.toJson(writer, value_.imageHeightDp)
        writer.name("pay_method")
        intAdapter.toJson(writer, value_.payMethodValue)
        writer.endObject()
    }

    /**
     * 55 = 21 + 33 + 1 characters, the exact output length.
     */
    override fun toString(): String =
        buildString(55) {
            append("GeneratedJsonAdapter(")
                .append("ProductForBuyer.PayMethodLimitTag")
                .append(')')
        }
}
