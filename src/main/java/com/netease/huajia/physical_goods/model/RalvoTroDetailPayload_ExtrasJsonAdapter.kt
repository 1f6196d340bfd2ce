/*
 * Converts the `extras` part of the goods detail response, which holds capacity and delivery text,
 * service assurance text and a share link, between JSON and `RalvoTroDetailPayload.Extras`. Every
 * property is optional: reading never rejects a null or absent key, and it skips unknown keys.
 * Writing always emits all three keys in the order of `options`.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_base.model.GoodsCapacityDeliveryDesc
import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RalvoTroDetailPayload_ExtrasJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RalvoTroDetailPayload.Extras>() {
    /**
     * The key `server_assurance_desc` maps to the property `serviceAssuranceDesc`. Indexes 0 to 2
     * in `fromJson` follow this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("capacity_and_delivery_time_desc", "server_assurance_desc",
            "share_url")

    private val capacityDeliveryDescAdapter: JsonAdapter<GoodsCapacityDeliveryDesc> =
            moshi.adapter(GoodsCapacityDeliveryDesc::class.java, emptySet(),
            "capacityDeliveryDesc")

    private val serviceAssuranceDescAdapter: JsonAdapter<GoodsServiceAssuranceDesc> =
            moshi.adapter(GoodsServiceAssuranceDesc::class.java, emptySet(),
            "serviceAssuranceDesc")

    private val shareUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "shareUrl")

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.Extras").append(')')
    }

    /**
     * With no required keys, an empty object `{}` yields an Extras whose three properties are all
     * null.
     */
    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.Extras {
        var capacityDeliveryDesc: GoodsCapacityDeliveryDesc? = null
        var serviceAssuranceDesc: GoodsServiceAssuranceDesc? = null
        var shareUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> capacityDeliveryDesc = capacityDeliveryDescAdapter.fromJson(reader)
                1 -> serviceAssuranceDesc = serviceAssuranceDescAdapter.fromJson(reader)
                // The adapter is declared non-null, but a JSON null here still ends up as a null
                // `shareUrl`, because the local is nullable and nothing checks it.
                2 -> shareUrl = shareUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the value of the unknown key as a whole, so a nested structure does
                    // not break the loop.
                    reader.skipValue()
                }
            }
        }
        // Closes the object before construction, so the reader is left just after this object for
        // whoever called this adapter.
        reader.endObject()
        return RalvoTroDetailPayload.Extras(
                capacityDeliveryDesc = capacityDeliveryDesc,
                serviceAssuranceDesc = serviceAssuranceDesc,
                shareUrl = shareUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: RalvoTroDetailPayload.Extras?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property is passed to its adapter even when null, so a null nested description
        // depends on that adapter and on the writer's `serializeNulls` setting.
        writer.beginObject()
        writer.name("capacity_and_delivery_time_desc")
        capacityDeliveryDescAdapter.toJson(writer, value.capacityDeliveryDesc)
        writer.name("server_assurance_desc")
        serviceAssuranceDescAdapter.toJson(writer, value.serviceAssuranceDesc)
        writer.name("share_url")
        shareUrlAdapter.toJson(writer, value.shareUrl)
        writer.endObject()
    }
}
