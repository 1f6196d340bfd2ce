/*
 * Maps a JSON object to and from RalvoTroDetailPayload.CapacityDeliveryDesc with Moshi. Adapters
 * are looked up once in the constructor. fromJson routes each key through the options table into
 * local variables and then checks the required ones, while toJson writes the four keys back in a
 * fixed order. show_title and shipping_fee_title may be null or absent, but title and image must
 * be present and non-null.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import com.netease.huajia.media_manager.model.Media

class RalvoTroDetailPayload_CapacityDeliveryDescJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroDetailPayload.CapacityDeliveryDesc>() {

    /**
     * Each name's position here is the index that selectName returns, so the numbered branches in
     * fromJson must keep this order.
     */
    private val options: Options = Options.of("show_title", "shipping_fee_title", "title", "image")

    private val showTitleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "titleForDetailPageShown")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dialogTitle")

    private val imageAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "dialogImage")

    override fun toString(): String = "GeneratedJsonAdapter(RalvoTroDetailPayload.CapacityDeliveryDesc)"

    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.CapacityDeliveryDesc {
        var showTitle: String? = null
        var shippingFeeTitle: String? = null
        var title: String? = null
        var image: Media? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> showTitle = showTitleAdapter.fromJson(reader)
                // This key reuses the nullable string adapter, so a JSON null simply gives null
                // instead of an error.
                1 -> shippingFeeTitle = showTitleAdapter.fromJson(reader)
                // A key that is present with a null value fails at once through unexpectedNull,
                // which names both the property and the JSON key.
                2 -> title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("dialogTitle", "title", reader)
                3 -> image = imageAdapter.fromJson(reader) ?: throw unexpectedNull("dialogImage", "image", reader)
                -1 -> {
                    // On -1 selectName has not consumed the name, so the name and then its whole
                    // value are skipped; {"title":"T","x":[1]} just drops x.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so {"title":"T"} is read to its end before
        // missingProperty reports image. The arguments go to the constructor by position.
        return RalvoTroDetailPayload.CapacityDeliveryDesc(
            showTitle,
            shippingFeeTitle,
            title ?: throw missingProperty("dialogTitle", "title", reader),
            image ?: throw missingProperty("dialogImage", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroDetailPayload.CapacityDeliveryDesc?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show_title")
        showTitleAdapter.toJson(writer, value_.titleForDetailPageShown)
        writer.name("shipping_fee_title")
        showTitleAdapter.toJson(writer, value_.shippingFeeTitle)
        writer.name("title")
        titleAdapter.toJson(writer, value_.dialogTitle)
        writer.name("image")
        imageAdapter.toJson(writer, value_.dialogImage)
        writer.endObject()
    }
}
