/*
 * Reads and writes GiftDetail JSON with Moshi. fromJson loops over the object's keys, maps each
 * one to an index through options, and decodes its value with the matching adapter built once in
 * the constructor. When the object ends, it checks that the three required fields were seen before
 * building the result. toJson writes the keys in the same order as options. nullableStringAdapter
 * serves six string fields, and basicUserAdapter serves both sender and receiver.
 */
package com.netease.huajia.gift_base.model

import app.status.ReceiveStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GiftDetail>() {
    /**
     * The position of each key here is the index selectName returns, so this list must stay in
     * step with the when branches in fromJson. For example, created_at is 3 and product is 8.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "status",
            "status_desc",
            "created_at",
            "message",
            "general_desc",
            "sender",
            "receiver",
            "product",
            "link_url",
            "auto_accept",
            "accept_content",
            "vip_entry_url"
        )

    /**
     * Used only for id, the one string that may not be null. A JSON null read through it is
     * rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val giftStatusAdapter: JsonAdapter<ReceiveStatus?> =
        moshi.adapter(ReceiveStatus::class.java, emptySet(), "giftStatus")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "giftStatusDesc")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "createdAtTimeSecs")

    private val basicUserAdapter: JsonAdapter<BasicUser?> =
        moshi.adapter(BasicUser::class.java, emptySet(), "sender")

    private val goodsAdapter: JsonAdapter<GiftDetail.Goods> =
        moshi.adapter(GiftDetail.Goods::class.java, emptySet(), "goods")

    /**
     * javaObjectType requests the boxed Boolean adapter, so a JSON null for auto_accept comes back
     * as null instead of failing as a primitive would.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoAccept")

    override fun fromJson(reader: JsonReader): GiftDetail {
        // Every local starts as null so that a missing key can be told apart from a value that was
        // read. createdAt is a boxed Long for the same reason.
        var id: String? = null
        var giftStatus: ReceiveStatus? = null
        var giftStatusDesc: String? = null
        var createdAt: Long? = null
        var message: String? = null
        var generalDesc: String? = null
        var sender: BasicUser? = null
        var receiver: BasicUser? = null
        var goods: GiftDetail.Goods? = null
        var linkUrl: String? = null
        var autoAccept: Boolean? = null
        var autoAcceptContent: String? = null
        var vipEntryUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An id key that holds an explicit JSON null fails at once with unexpectedNull.
                // The error names both the Kotlin property and the JSON key.
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> giftStatus = giftStatusAdapter.fromJson(reader)

                2 -> giftStatusDesc = nullableStringAdapter.fromJson(reader)
                3 -> {
                    createdAt = longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAtTimeSecs", "created_at", reader)
                    }
                }

                4 -> message = nullableStringAdapter.fromJson(reader)
                5 -> generalDesc = nullableStringAdapter.fromJson(reader)
                6 -> sender = basicUserAdapter.fromJson(reader)
                7 -> receiver = basicUserAdapter.fromJson(reader)
                // As with id, an explicit null for product fails immediately, and the error
                // reports the JSON key product rather than goods.
                8 -> {
                    goods = goodsAdapter.fromJson(reader)
                    if (goods == null) {
                        throw Util.unexpectedNull("goods", "product", reader)
                    }
                }

                9 -> linkUrl = nullableStringAdapter.fromJson(reader)
                10 -> autoAccept = booleanAdapter.fromJson(reader)
                11 -> autoAcceptContent = nullableStringAdapter.fromJson(reader)
                12 -> vipEntryUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required keys that never appeared fail here with missingProperty, which is separate from
        // the unexpectedNull raised inside the loop. For example, {"id":"a","created_at":1} gets
        // through the loop and then fails at the goods check.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }

        if (createdAt == null) {
            throw Util.missingProperty("createdAtTimeSecs", "created_at", reader)
        }

        if (goods == null) {
            throw Util.missingProperty("goods", "product", reader)
        }

        // id, createdAt and goods are smart-cast to non-null by the checks above. Optional keys
        // that were absent stay null, and the value read from link_url is stored as detailWebUrl.
        return GiftDetail(
            id = id,
            giftStatus = giftStatus,
            giftStatusDesc = giftStatusDesc,
            createdAtTimeSecs = createdAt,
            message = message,
            generalDesc = generalDesc,
            sender = sender,
            receiver = receiver,
            goods = goods,
            detailWebUrl = linkUrl,
            autoAccept = autoAccept,
            autoAcceptContent = autoAcceptContent,
            vipEntryUrl = vipEntryUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property is written under its JSON key, such as detailWebUrl as link_url and goods
        // as product, so the output uses the same names that fromJson reads.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("status")
        giftStatusAdapter.toJson(writer, value_.giftStatus)
        writer.name("status_desc")
        nullableStringAdapter.toJson(writer, value_.giftStatusDesc)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAtTimeSecs)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("general_desc")
        nullableStringAdapter.toJson(writer, value_.generalDesc)
        writer.name("sender")
        basicUserAdapter.toJson(writer, value_.sender)
        writer.name("receiver")
        basicUserAdapter.toJson(writer, value_.receiver)
        writer.name("product")
        goodsAdapter.toJson(writer, value_.goods)
        writer.name("link_url")
        nullableStringAdapter.toJson(writer, value_.detailWebUrl)
        writer.name("auto_accept")
        booleanAdapter.toJson(writer, value_.autoAccept)
        writer.name("accept_content")
        nullableStringAdapter.toJson(writer, value_.autoAcceptContent)
        writer.name("vip_entry_url")
        nullableStringAdapter.toJson(writer, value_.vipEntryUrl)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(32).append("GeneratedJsonAdapter(").append("GiftDetail").append(')').toString()
}
