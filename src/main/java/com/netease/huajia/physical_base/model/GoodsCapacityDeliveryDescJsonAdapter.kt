/*
 * Converts GoodsCapacityDeliveryDesc to and from a JSON object with keys show_title,
 * shipping_fee_title, title and image. fromJson matches each key against options and hands the
 * value to that field's adapter. It keeps each value in a local and builds the object after
 * endObject. title and image are required, while both text titles may be null or missing. toJson
 * writes all four keys in one fixed order.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoodsCapacityDeliveryDescJsonAdapter(moshi: Moshi) : JsonAdapter<GoodsCapacityDeliveryDesc>() {
    /**
     * The position of each name here is the index selectName returns, so branches 0 to 3 in the
     * when below depend on this order.
     */
    private val options: Options = Options.of("show_title", "shipping_fee_title",
            "title", "image")

    /**
     * Shared by show_title and shipping_fee_title; its nullable type lets either field be JSON
     * null without an error.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "titleForDetailPageShown")

    /**
     * Non-null type, so a JSON null read through it is rejected by the elvis throw in fromJson.
     */
    private val dialogTitleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "dialogTitle")

    private val dialogImageAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java,
            emptySet(), "dialogImage")

    override fun fromJson(reader: JsonReader): GoodsCapacityDeliveryDesc {
        var showTitle: String? = null
        var shippingFeeTitle: String? = null
        var dialogTitle: String? = null
        var dialogImage: Media? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> showTitle = stringAdapter.fromJson(reader)
                1 -> shippingFeeTitle = stringAdapter.fromJson(reader)
                // A present but null title fails here with unexpectedNull, while an absent title
                // is caught by missingProperty when the result is built.
                2 -> dialogTitle = dialogTitleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dialogTitle",
                        "title", reader)
                3 -> dialogImage = dialogImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dialogImage",
                        "image", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value must be consumed as well, or the next hasNext call would
                    // start inside it.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return GoodsCapacityDeliveryDesc(
                titleForDetailPageShown= showTitle, dialogTitle= dialogTitle ?: throw Util.missingProperty("dialogTitle",
                "title", reader), dialogImage= dialogImage ?: throw Util.missingProperty("dialogImage", "image",
                reader), shippingFeeTitle= shippingFeeTitle)
    }

    override fun toJson(writer: JsonWriter, value: GoodsCapacityDeliveryDesc?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("show_title")
        stringAdapter.toJson(writer, value.titleForDetailPageShown)

        writer.name("shipping_fee_title")
        stringAdapter.toJson(writer, value.shippingFeeTitle)

        writer.name("title")
        dialogTitleAdapter.toJson(writer, value.dialogTitle)

        writer.name("image")
        dialogImageAdapter.toJson(writer, value.dialogImage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GoodsCapacityDeliveryDesc)"
    }
}
