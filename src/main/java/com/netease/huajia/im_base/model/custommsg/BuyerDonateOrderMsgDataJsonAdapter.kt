/*
 * Converts BuyerDonateOrderMsgData to and from a JSON object with the keys msg, im_msg_content,
 * order_id and im_msg_skin, using Moshi adapters obtained once in the constructor. fromJson reads
 * the object key by key, keeps each known value in a local variable and skips unknown keys. After
 * endObject it builds the data object. toJson writes all four keys in a fixed order. Only order_id
 * is required: the read fails if it is absent or null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.order_donate_base.model.DonateIMCardSkinConfig
import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BuyerDonateOrderMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerDonateOrderMsgData>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson; for example, order_id is index 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "im_msg_content", "order_id", "im_msg_skin")

    /**
     * One String adapter serves both msg and im_msg_content.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "msg",
        )

    private val donateOrderIdAdapter: JsonAdapter<DonateOrderId> =
        moshi.adapter(
            DonateOrderId::class.java,
            emptySet(),
            "donateOrderId",
        )

    private val skinConfigAdapter: JsonAdapter<DonateIMCardSkinConfig> =
        moshi.adapter(
            DonateIMCardSkinConfig::class.java,
            emptySet(),
            "skinConfig",
        )

    override fun fromJson(reader: JsonReader): BuyerDonateOrderMsgData {
        reader.beginObject()
        var msg: String? = null
        var imMsgContent: String? = null
        var donateOrderId: DonateOrderId? = null
        var skinConfig: DonateIMCardSkinConfig? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msg = stringAdapter.fromJson(reader)
                }
                1 -> {
                    imMsgContent = stringAdapter.fromJson(reader)
                }
                // A JSON null for order_id throws at once, while a missing key is caught only
                // after the loop, by missingProperty.
                2 -> {
                    donateOrderId =
                        donateOrderIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("donateOrderId", "order_id", reader)
                }
                3 -> {
                    skinConfig = skinConfigAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The im_msg_content value becomes the description property; msg, description and
        // skinConfig stay null when their keys are absent.
        return BuyerDonateOrderMsgData(
            msg = msg,
            description = imMsgContent,
            donateOrderId = donateOrderId ?: throw Util.missingProperty("donateOrderId", "order_id", reader),
            skinConfig = skinConfig,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: BuyerDonateOrderMsgData?,
    ) {
        // Null input is rejected here; callers that need nullable values wrap the adapter in
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)

        writer.name("im_msg_content")
        stringAdapter.toJson(writer, value.description)

        writer.name("order_id")
        donateOrderIdAdapter.toJson(writer, value.donateOrderId)

        writer.name("im_msg_skin")
        skinConfigAdapter.toJson(writer, value.skinConfig)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BuyerDonateOrderMsgData)"
}
