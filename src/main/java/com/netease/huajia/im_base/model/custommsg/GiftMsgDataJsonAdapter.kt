/*
 * Maps GiftMsgData to and from JSON, treating every key as optional and nullable. fromJson keeps
 * whatever each key holds, including JSON null, and passes any key that never appeared to the
 * constructor as null. Unknown keys are skipped, so extra fields never make parsing fail. toJson
 * writes all five keys in a fixed order and throws on a null value.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.status.ReceiveStatus

class GiftMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<GiftMsgData>() {

    /**
     * The order of keys sets the indices 0 to 4 that the when branches in fromJson use.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "msg",
        "gift_id",
        "status",
        "im_msg_skin",
        "updated_data",
    )

    /**
     * Shared by msg and gift_id, and typed nullable so that a JSON null is kept rather than
     * rejected.
     */
    private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val statusAdapter: JsonAdapter<ReceiveStatus?> = moshi.adapter(ReceiveStatus::class.java, emptySet(), "status")

    private val skinAdapter: JsonAdapter<GiftMsgData.Skin?> = moshi.adapter(GiftMsgData.Skin::class.java, emptySet(), "skin")

    private val updatedDataAdapter: JsonAdapter<GiftMsgData.UpdatedData?> = moshi.adapter(GiftMsgData.UpdatedData::class.java, emptySet(), "updatedData")

    override fun fromJson(reader: JsonReader): GiftMsgData? {
        var msg: String? = null
        var giftId: String? = null
        var status: ReceiveStatus? = null
        var skin: GiftMsgData.Skin? = null
        var updatedData: GiftMsgData.UpdatedData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = msgAdapter.fromJson(reader)
                1 -> giftId = msgAdapter.fromJson(reader)
                2 -> status = statusAdapter.fromJson(reader)
                3 -> skin = skinAdapter.fromJson(reader)
                4 -> updatedData = updatedDataAdapter.fromJson(reader)
                // 未知字段：跳过字段名和值
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"gift_id":"9","extra":1} yields GiftMsgData(null, "9", null, null, null), and
        // the extra key is skipped.
        return GiftMsgData(msg, giftId, status, skin, updatedData)
    }

    override fun toJson(writer: JsonWriter, value_: GiftMsgData?) {
        // A null value is rejected rather than written as JSON null; callers needing nullable
        // output wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("msg")
            msgAdapter.toJson(writer, value_.msg)
            name("gift_id")
            msgAdapter.toJson(writer, value_.giftId)
            name("status")
            statusAdapter.toJson(writer, value_.status)
            name("im_msg_skin")
            skinAdapter.toJson(writer, value_.skin)
            name("updated_data")
            updatedDataAdapter.toJson(writer, value_.updatedData)
            endObject()
        }
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("GiftMsgData").append(')')
    }
}
