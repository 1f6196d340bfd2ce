/*
 * Reads and writes one SkinConfig as a JSON object with the required keys id, detail and im_msg,
 * each passed to the adapter Moshi supplies for its declared type. fromJson fills three nullable
 * locals while walking the keys in any order, then checks all of them after endObject. An explicit
 * null therefore fails at once through unexpectedNull, while an absent key fails only at the end
 * through missingProperty. toJson always writes the three keys in the order id, detail, im_msg.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DonateSkinInfoPayloads_SkinConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateSkinInfoPayloads.SkinConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "detail",
            "im_msg")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val detailSkinConfigAdapter: JsonAdapter<DonateDetailSkinConfig> =
        moshi.adapter(DonateDetailSkinConfig::class.java, emptySet(), "detailSkin")

    private val imCardSkinConfigAdapter: JsonAdapter<DonateIMCardSkinConfig> =
        moshi.adapter(DonateIMCardSkinConfig::class.java, emptySet(), "imSkinConfig")

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("DonateSkinInfoPayloads.SkinConfig")
            .append(')') }

    override fun fromJson(reader: JsonReader): DonateSkinInfoPayloads.SkinConfig {
        var id: String? = null
        var detailSkin: DonateDetailSkinConfig? = null
        var imSkinConfig: DonateIMCardSkinConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each index follows the order in options: 0 is id, 1 is detail and 2 is im_msg. -1 is
            // any other key, which selectName leaves unconsumed.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> detailSkin = detailSkinConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detailSkin", "detail", reader)
                2 -> imSkinConfig = imCardSkinConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imSkinConfig", "im_msg", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","detail":{}} ends with imSkinConfig still null, so missingProperty
        // throws and names imSkinConfig and im_msg.
        return DonateSkinInfoPayloads.SkinConfig(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                detailSkin = detailSkin ?: throw Util.missingProperty("detailSkin", "detail",
                        reader),
                imSkinConfig = imSkinConfig ?: throw Util.missingProperty("imSkinConfig",
                        "im_msg", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DonateSkinInfoPayloads.SkinConfig?) {
        // A null entry throws here; callers that need to write nulls wrap the adapter in
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("detail")
        detailSkinConfigAdapter.toJson(writer, value.detailSkin)
        writer.name("im_msg")
        imCardSkinConfigAdapter.toJson(writer, value.imSkinConfig)
        writer.endObject()
    }
}
