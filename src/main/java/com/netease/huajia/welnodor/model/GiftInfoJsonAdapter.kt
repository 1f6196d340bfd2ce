/*
 * Reads and writes GiftInfo as a JSON object of eight keys, translating between server key names
 * and property names. fromJson collects each recognised key into a nullable local and skips
 * unknown keys. It builds GiftInfo only after endObject, so required fields are checked once the
 * object has been fully read. toJson writes all eight keys in a fixed order. Each adapter is
 * fetched from Moshi once, in the constructor, and reused in both directions.
 */
package com.netease.huajia.welnodor.model

import app.status.ReceiveStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GiftInfo>() {
    /**
     * selectName returns the position in this list, so the branch numbers 0 to 7 below follow this
     * order; product is index 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "status_desc",
            "created_at", "link_url", "sender", "receiver", "product")
    private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")
    private val giftStatusAdapter: JsonAdapter<ReceiveStatus> =
            moshi.adapter<ReceiveStatus>(ReceiveStatus::class.java, emptySet(), "giftStatus")
    /**
     * One nullable String adapter handles both status_desc and link_url.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "giftStatusDesc")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "createdAtTimeSecs")
    /**
     * The same nullable BasicUser adapter reads and writes both sender and receiver.
     */
    private val userAdapter: JsonAdapter<BasicUser?> = moshi.adapter<BasicUser?>(BasicUser::class.java,
            emptySet(), "sender")
    private val goodsAdapter: JsonAdapter<GiftInfo.Goods> =
            moshi.adapter<GiftInfo.Goods>(GiftInfo.Goods::class.java, emptySet(), "goods")

    /**
     * 30 is the exact length of the text built here: 21 for the prefix, 8 for GiftInfo and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("GiftInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): GiftInfo {
        var id: String? = null
        var giftStatus: ReceiveStatus? = null
        var giftStatusDesc: String? = null
        // Declared as Long? so that null can mean the created_at key never appeared.
        var createdAtTimeSecs: Long? = null
        var detailWebUrl: String? = null
        var sender: BasicUser? = null
        var receiver: BasicUser? = null
        var goods: GiftInfo.Goods? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id, created_at and product reject an explicit JSON null right away. The other
                // five keys accept null as a value.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                // A repeated key overwrites the value read earlier.
                1 -> giftStatus = giftStatusAdapter.fromJson(reader)
                2 -> giftStatusDesc = stringAdapter.fromJson(reader)
                3 -> createdAtTimeSecs = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("createdAtTimeSecs", "created_at", reader)
                4 -> detailWebUrl = stringAdapter.fromJson(reader)
                5 -> sender = userAdapter.fromJson(reader)
                6 -> receiver = userAdapter.fromJson(reader)
                // The error names the property goods and the JSON key product, so its message
                // shows both spellings.
                7 -> goods = goodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods",
                        "product", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields missing from the object throw missingProperty here, while nullable
        // fields simply stay null. For example, an object with only id, created_at and product
        // yields a GiftInfo whose other five fields are null.
        return GiftInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                giftStatus = giftStatus,
                giftStatusDesc = giftStatusDesc,
                createdAtTimeSecs = createdAtTimeSecs ?: throw
                    Util.missingProperty("createdAtTimeSecs", "created_at", reader),
                detailWebUrl = detailWebUrl,
                sender = sender,
                receiver = receiver,
                goods = goods ?: throw Util.missingProperty("goods", "product", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("status")
        giftStatusAdapter.toJson(writer, value_.giftStatus)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value_.giftStatusDesc)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAtTimeSecs)
        writer.name("link_url")
        stringAdapter.toJson(writer, value_.detailWebUrl)
        writer.name("sender")
        userAdapter.toJson(writer, value_.sender)
        writer.name("receiver")
        userAdapter.toJson(writer, value_.receiver)
        writer.name("product")
        goodsAdapter.toJson(writer, value_.goods)
        writer.endObject()
    }
}
