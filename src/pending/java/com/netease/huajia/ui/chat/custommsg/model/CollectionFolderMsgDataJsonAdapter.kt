/*
 * Reads and writes CollectionFolderMsgData as a JSON object with seven snake_case keys. fromJson
 * walks the object once and stores each recognised value in a local. It then checks the required
 * fields and calls the constructor. toJson writes all seven keys in a fixed order. Adapters are
 * obtained once from the Moshi instance and shared between fields of the same type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import com.netease.huajia.media_manager.model.Media

@Suppress("unused")
public class CollectionFolderMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectionFolderMsgData>() {
    /**
     * Indices 0 to 6 follow this order and must stay aligned with the when branches in fromJson;
     * for example, goods_count is 3 and cover_images is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("folder_id", "folder_name",
        "owner_nickname", "goods_count", "min_price", "max_price", "cover_images")

    /**
     * This non-null String adapter is shared by folder_id, folder_name and goods_count, although
     * it is created under the name folderId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "folderId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "ownerNickname")

    /**
     * javaObjectType requests the boxed Long so that a JSON null can be read; min_price and
     * max_price share this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "minPriceCents")

    private val mediaListAdapter: JsonAdapter<List<Media>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
        "covers")

    public override fun fromJson(reader: JsonReader): CollectionFolderMsgData {
        var folderId: String? = null
        var folderName: String? = null
        var ownerNickname: String? = null
        var productCountText: String? = null
        var minPriceCents: Long? = null
        var maxPriceCents: Long? = null
        var covers: List<Media>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required strings reject an explicit null immediately through unexpectedNull,
                // which names both the Kotlin property and the JSON key.
                0 -> folderId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("folderId",
                    "folder_id", reader)
                1 -> folderName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("folderName", "folder_name", reader)
                // owner_nickname, min_price and max_price accept null, and if they are absent they
                // stay null in the result.
                2 -> ownerNickname = nullableStringAdapter.fromJson(reader)
                3 -> productCountText = stringAdapter.fromJson(reader) ?: throw unexpectedNull("productCountText", "goods_count", reader)
                4 -> minPriceCents = nullableLongAdapter.fromJson(reader)
                5 -> maxPriceCents = nullableLongAdapter.fromJson(reader)
                6 -> covers = mediaListAdapter.fromJson(reader) ?: throw unexpectedNull("covers",
                    "cover_images", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are only caught here, after endObject: an object that lacks
        // cover_images throws missingProperty even when every other key was valid.
        return CollectionFolderMsgData(
            folderId = folderId ?: throw missingProperty("folderId", "folder_id", reader),
            folderName = folderName ?: throw missingProperty("folderName", "folder_name", reader),
            ownerNickname = ownerNickname,
            productCountText = productCountText ?: throw missingProperty("productCountText",
                "goods_count", reader),
            minPriceCents = minPriceCents,
            maxPriceCents = maxPriceCents,
            covers = covers ?: throw missingProperty("covers", "cover_images", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CollectionFolderMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("folder_id")
        stringAdapter.toJson(writer, value_.folderId)
        writer.name("folder_name")
        stringAdapter.toJson(writer, value_.folderName)
        writer.name("owner_nickname")
        nullableStringAdapter.toJson(writer, value_.ownerNickname)
        writer.name("goods_count")
        stringAdapter.toJson(writer, value_.productCountText)
        writer.name("min_price")
        // Null prices and nicknames are handed straight to their nullable adapters, so toJson
        // follows the same key order as the options list without any branching.
        nullableLongAdapter.toJson(writer, value_.minPriceCents)
        writer.name("max_price")
        nullableLongAdapter.toJson(writer, value_.maxPriceCents)
        writer.name("cover_images")
        mediaListAdapter.toJson(writer, value_.covers)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 21 prefix characters, 23 for CollectionFolderMsgData and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectionFolderMsgData").append(')')
    }
}
