/*
 * Converts a GiftAssistantMsgData to and from a JSON object with the keys msg, gift_id, status,
 * sender, receiver and cover_image. fromJson reads keys in any order and maps each one through the
 * index that selectName returns. It skips unknown keys and checks required fields only after the
 * object closes. msg, gift_id, status and cover_image are required: a JSON null fails at once, and
 * an absent key fails at construction. sender and receiver may be null or absent. toJson writes
 * all six keys in a fixed order and refuses a null value.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftAssistantMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GiftAssistantMsgData>() {
    /**
     * The order of keys here fixes the index that selectName returns in fromJson, so index 5 means
     * cover_image; reordering or inserting a key means renumbering every when branch to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "msg",
        "gift_id",
        "status",
        "sender",
        "receiver",
        "cover_image"
    )

    /**
     * Shared by msg and gift_id, since both are plain strings.
     */
    private val msgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "status")

    /**
     * Serves both sender and receiver, and neither result is null-checked, so either property can
     * end up null.
     */
    private val senderAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java, emptySet(), "sender")

    /**
     * This adapter carries the value stored under the cover_image key into the media property and
     * back.
     */
    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "media")

    override fun fromJson(reader: JsonReader): GiftAssistantMsgData {
        // Every local starts null, so a required field still null after the loop means its key
        // never appeared. A key present with JSON null is caught earlier, inside the loop, through
        // unexpectedNull.
        return reader.run {
            var msg: String? = null
            var giftId: String? = null
            var status: Int? = null
            var sender: BasicUser? = null
            var receiver: BasicUser? = null
            var media: Media? = null

            beginObject()
            while (reader.hasNext()) {
                when (selectName(options)) {
                    0 -> msg = msgAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                    1 -> giftId = msgAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "giftId",
                        "gift_id",
                        reader
                    )

                    2 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status",
                        "status",
                        reader
                    )

                    3 -> sender = senderAdapter.fromJson(reader)
                    4 -> receiver = senderAdapter.fromJson(reader)
                    5 -> media = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "media",
                        "cover_image",
                        reader
                    )

                    // 未知字段：跳过字段名和值
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // Missing keys are detected only here, so the error names the first absent one in
            // constructor order: msg, then giftId, status and media.
            GiftAssistantMsgData(
                msg ?: throw Util.missingProperty("msg", "msg", reader),
                giftId ?: throw Util.missingProperty("giftId", "gift_id", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                sender,
                receiver,
                media ?: throw Util.missingProperty("media", "cover_image", reader)
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GiftAssistantMsgData?
    ) {
        // A null value is not written as JSON null; a caller that needs nullable output must wrap
        // this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order as the options list, with media written under cover_image
        // so that fromJson can read it back.
        writer.run {
            beginObject()
            name("msg")
            msgAdapter.toJson(writer, value_.msg)
            name("gift_id")
            msgAdapter.toJson(writer, value_.giftId)
            name("status")
            statusAdapter.toJson(writer, value_.status)
            name("sender")
            senderAdapter.toJson(writer, value_.sender)
            name("receiver")
            senderAdapter.toJson(writer, value_.receiver)
            name("cover_image")
            mediaAdapter.toJson(writer, value_.media)
            endObject()
        }
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GiftAssistantMsgData").append(')')
    }
}
