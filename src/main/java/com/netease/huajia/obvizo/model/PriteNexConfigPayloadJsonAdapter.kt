/*
 * Reads and writes PriteNexConfigPayload JSON by matching each key against options and delegating
 * each value to an adapter Moshi supplies for its type. Because there are no required fields,
 * missing keys simply leave their local variable null. Output always emits all five keys in
 * options order.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.route.PriceListRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for PriteNexConfigPayload. Every property is nullable and has no default, so the
 * constructor is called directly with no mask.
 */
public class PriteNexConfigPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriteNexConfigPayload>() {
    /**
     * The position of each name equals its branch index in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("publish_tips",
            "ensure_publish_tips", "desc_placeholder", "artist", "price_list")

    /**
     * One nullable String adapter serves all three text fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "informEditorTips")

    /**
     * The nested Artist's adapter comes from Moshi. If that adapter enforces the required invite
     * setting, an artist object lacking that key fails the whole payload parse.
     */
    private val artistAdapter: JsonAdapter<PriteNexConfigPayload.Artist?> =
            moshi.adapter(PriteNexConfigPayload.Artist::class.java, emptySet(), "artist")

    private val priceListDetailAdapter: JsonAdapter<PriceListRouter.PriceList?> =
            moshi.adapter(PriceListRouter.PriceList::class.java, emptySet(), "priceListDetail")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PriteNexConfigPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): PriteNexConfigPayload {
        var informEditorTips: String? = null
        var submitConfirmDialogDesc: String? = null
        var informDescHint: String? = null
        var artist: PriteNexConfigPayload.Artist? = null
        var priceListDetail: PriceListRouter.PriceList? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the last value read wins, because each branch simply
                // reassigns.
                0 -> informEditorTips = stringAdapter.fromJson(reader)
                1 -> submitConfirmDialogDesc = stringAdapter.fromJson(reader)
                2 -> informDescHint = stringAdapter.fromJson(reader)
                3 -> artist = artistAdapter.fromJson(reader)
                4 -> priceListDetail = priceListDetailAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // An absent key and an explicit JSON null both end up as null here.
        return PriteNexConfigPayload(
            informEditorTips = informEditorTips,
            submitConfirmDialogDesc = submitConfirmDialogDesc,
            informDescHint = informDescHint,
            artist = artist,
            priceListDetail = priceListDetail
        )
    }

    /**
     * A null payload is rejected. Callers needing null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PriteNexConfigPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("publish_tips")
        stringAdapter.toJson(writer, value.informEditorTips)
        writer.name("ensure_publish_tips")
        stringAdapter.toJson(writer, value.submitConfirmDialogDesc)
        writer.name("desc_placeholder")
        stringAdapter.toJson(writer, value.informDescHint)
        writer.name("artist")
        artistAdapter.toJson(writer, value.artist)
        writer.name("price_list")
        priceListDetailAdapter.toJson(writer, value.priceListDetail)
        writer.endObject()
    }
}
