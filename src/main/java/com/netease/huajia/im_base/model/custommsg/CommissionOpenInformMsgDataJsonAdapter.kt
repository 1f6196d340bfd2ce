/*
 * Converts CommissionOpenInformMsgData to and from a JSON object whose snake_case keys map to the
 * Kotlin properties, with open_time becoming openInvitedTsSeconds. fromJson reads keys in any
 * order into nullable locals and skips unknown keys. Once the object closes, it throws for any
 * required field that never arrived, while skin and price_item_images may be absent or null.
 * toJson writes all eight keys in a fixed order through the same sub-adapters, which are built
 * once in the constructor.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommissionOpenInformMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionOpenInformMsgData>() {
    private val options = JsonReader.Options.of(
        "id", "title", "open_time", "min_count", "max_count", "skin",
        "price_item_images", "artist"
    )

    /**
     * One String adapter serves both id and title.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    /**
     * Primitive class tokens select Moshi's built-in long and int adapters; the single int adapter
     * serves both min_count and max_count.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "openInvitedTsSeconds")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "minCount")
    private val skinAdapter = moshi.adapter<PriteNexSkin?>(PriteNexSkin::class.java, emptySet(), "skin")
    /**
     * Builds the List<Media> type at runtime because a plain class token cannot carry the element
     * type.
     */
    private val nullableListOfMediaAdapter = 
	 moshi.adapter<List<Media>?>(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "priceItemImages")
    private val basicUserAdapter = moshi.adapter<BasicUser>(BasicUser::class.java, emptySet(), "artist")
    override fun fromJson(reader: JsonReader): CommissionOpenInformMsgData {
        var id: String? = null
        var title: String? = null
        // Boxed nullable locals let the code see, after the loop, whether a required key was never
        // read.
        var openInvitedTsSeconds: Long? = null
        var minCount: Int? = null
        var maxCount: Int? = null
        var skin: PriteNexSkin? = null
        var priceItemImages: List<Media>? = null
        var artist: BasicUser? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // Errors name both the Kotlin property and the JSON key, here openInvitedTsSeconds
                // and open_time.
                2 -> openInvitedTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openInvitedTsSeconds",
                "open_time", reader)
                3 -> minCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minCount", "min_count", reader)
                4 -> maxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCount", "max_count", reader)
                // Optional fields get no null check, so a JSON null and an absent key both leave
                // null.
                5 -> skin = skinAdapter.fromJson(reader)
                6 -> priceItemImages = nullableListOfMediaAdapter.fromJson(reader)
                7 -> artist = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","title":"t","min_count":1,"max_count":3,"artist":{...}} lacks
        // open_time, so this throws missingProperty for openInvitedTsSeconds before any object is
        // made.
        return CommissionOpenInformMsgData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            openInvitedTsSeconds = openInvitedTsSeconds ?: throw Util.missingProperty("openInvitedTsSeconds",
                "open_time", reader),
            minCount = minCount ?: throw Util.missingProperty("minCount", "min_count", reader),
            maxCount = maxCount ?: throw Util.missingProperty("maxCount", "max_count", reader),
            skin = skin,
            priceItemImages = priceItemImages,
            artist = artist ?: throw Util.missingProperty("artist", "artist", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionOpenInformMsgData?) {
        // Rejects null; wrap this adapter with nullSafe to allow it.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("open_time")
        longAdapter.toJson(writer, value_.openInvitedTsSeconds)
        writer.name("min_count")
        intAdapter.toJson(writer, value_.minCount)
        writer.name("max_count")
        intAdapter.toJson(writer, value_.maxCount)
        writer.name("skin")
        // A null skin or priceItemImages is handed to its adapter as is.
        skinAdapter.toJson(writer, value_.skin)
        writer.name("price_item_images")
        nullableListOfMediaAdapter.toJson(writer, value_.priceItemImages)
        writer.name("artist")
        basicUserAdapter.toJson(writer, value_.artist)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(${"CommissionOpenInformMsgData"})"
}
