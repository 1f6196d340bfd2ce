/*
 * Converts BuyerDemand to and from JSON with Moshi: fromJson reads the object field by field into
 * locals and builds the instance at the end, and toJson writes both fields in a fixed order. Field
 * lookup goes through the options table, whose positions match the branches in fromJson.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.media_manager.model.Media

class BuyerDemandJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerDemand>() {
    /**
     * Position in this list is the index selectName returns: 0 for description, 1 for
     * description_images.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description", "description_images")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "description",
        )

    /**
     * Reads and writes the image array as a List of Media through the Media adapter Moshi
     * supplies.
     */
    private val descriptionImagesAdapter: JsonAdapter<List<Media>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(),
            "descriptionImages",
        )

    override fun fromJson(reader: JsonReader): BuyerDemand {
        var description: String? = null
        var descriptionImages: List<Media>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    description =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("description", "description", reader)

                // Unlike description, a JSON null here is accepted and simply leaves the list
                // null.
                1 -> descriptionImages = descriptionImagesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped name and value together, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A description that never appeared fails here as a missing property, distinct from the
        // explicit-null error thrown while reading.
        return BuyerDemand(
            description = description ?: throw Util.missingProperty("description", "description", reader),
            descriptionImages = descriptionImages,
        )
    }

    override fun toJson(writer: JsonWriter, value_: BuyerDemand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("description_images")
        descriptionImagesAdapter.toJson(writer, value_.descriptionImages)
        writer.endObject()
    }

    /**
     * The capacity is the exact length: 21 for the prefix, 11 for BuyerDemand, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("BuyerDemand").append(')')
    }
}
