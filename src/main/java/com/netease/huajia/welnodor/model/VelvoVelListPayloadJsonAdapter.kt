/*
 * Converts VelvoVelListPayload to and from a JSON object with the keys "credits_gift_list" and
 * "has_more", using a GiftInfo list adapter and a primitive boolean adapter taken from the given
 * Moshi. Reading matches keys against a prebuilt options table and skips unknown keys. It requires
 * both keys to be present and non-null. Writing always emits both keys in a fixed order.
 */
package com.netease.huajia.welnodor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class VelvoVelListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<VelvoVelListPayload>() {
    /**
     * The position of each name here is the index that selectName returns, so index 0 and index 1
     * in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("credits_gift_list", "has_more")

    private val giftListAdapter: JsonAdapter<List<GiftInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, GiftInfo::class.java), emptySet(), "giftList")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasMore")

    override fun toString(): String = "GeneratedJsonAdapter(${"VelvoVelListPayload"})"

    override fun fromJson(reader: JsonReader): VelvoVelListPayload {
        reader.beginObject()
        var giftList: List<GiftInfo>? = null
        var hasMore: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null, such as "credits_gift_list": null, fails here at once,
                // before the rest of the object is read.
                0 -> giftList = giftListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giftList", "credits_gift_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so missingProperty is thrown only after
        // the whole object has been consumed.
        return VelvoVelListPayload(
            giftList = giftList ?: throw Util.missingProperty("giftList", "credits_gift_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: VelvoVelListPayload?) {
        // Null payloads are rejected; callers wanting null output must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("credits_gift_list")
        giftListAdapter.toJson(writer, value_.giftList)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }
}
