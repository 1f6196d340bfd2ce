/*
 * Maps IMSkinInfo to and from a JSON object keyed wear_status and im_msg_skin, handing each value
 * to a child adapter obtained from Moshi. fromJson collects both values into locals while walking
 * the keys and builds the object only after the closing brace; toJson always writes both keys in
 * that order.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate.model.PrepareDonatePayloads.IMSkinInfo
import com.netease.huajia.order_donate.model.PrepareDonatePayloads.SkinInfo
import com.netease.huajia.order_donate.model.PrepareDonatePayloads.WearStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PrepareDonatePayloads_IMSkinInfoJsonAdapter(moshi: Moshi) : JsonAdapter<IMSkinInfo>() {
    /**
     * Key order here fixes what selectName returns: 0 for wear_status, 1 for im_msg_skin and -1
     * for any other key.
     */
    private val options: Options = Options.of("wear_status", "im_msg_skin")

    private val nullableWearStatusAdapter: JsonAdapter<WearStatus?> =
        moshi.adapter(
            WearStatus::class.java,
            emptySet(),
            "wearStatus"
        )

    private val skinInfoAdapter: JsonAdapter<SkinInfo> =
        moshi.adapter(SkinInfo::class.java, emptySet(), "skinInfo")

    override fun fromJson(reader: JsonReader): IMSkinInfo {
        var wearStatus: WearStatus? = null
        var skinInfo: SkinInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both an absent key and an explicit JSON null leave wearStatus null.
                0 -> wearStatus = nullableWearStatusAdapter.fromJson(reader)
                1 -> skinInfo = skinInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("skinInfo", "im_msg_skin", reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so it is skipped here before
                    // its value, letting unknown keys pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing im_msg_skin is only detected here, after the whole object is read; an explicit
        // null for it already failed above.
        return IMSkinInfo(
            wearStatus = wearStatus,
            skinInfo = skinInfo ?: throw Util.missingProperty("skinInfo", "im_msg_skin", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: IMSkinInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wear_status")
        nullableWearStatusAdapter.toJson(writer, value.wearStatus)
        writer.name("im_msg_skin")
        skinInfoAdapter.toJson(writer, value.skinInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("PrepareDonatePayloads.IMSkinInfo")
            .append(')')
    }
}
