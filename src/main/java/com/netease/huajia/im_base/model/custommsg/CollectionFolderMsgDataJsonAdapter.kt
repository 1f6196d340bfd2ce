/*
 * Reads and writes CollectionFolderMsgData as a JSON object with seven snake_case keys. fromJson
 * stores each recognised value in a local variable, skips unknown keys, and builds the data class
 * only after the object closes. folder_id, folder_name, goods_count and cover_images must be
 * present and non-null. owner_nickname, min_price and max_price may be missing or null. toJson
 * writes all seven keys in a fixed order and passes nulls to the sub-adapters for the optional
 * ones.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class CollectionFolderMsgDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectionFolderMsgData>() {
    /**
     * The list order defines the indices 0 to 6 used in fromJson; inserting a key shifts every
     * later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("folder_id", "folder_name",
        "owner_nickname", "goods_count", "min_price", "max_price", "cover_images")

    /**
     * One adapter serves all three required string keys; its nullable result type lets fromJson
     * detect an explicit JSON null and reject it.
     */
    private val stringAdapter: JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "folderId")

    private val nullableStringAdapter: JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(),
            "ownerNickname")

    /**
     * javaObjectType gives the boxed Long, so a JSON null decodes to null instead of failing as a
     * primitive would.
     */
    private val nullableLongAdapter: JsonAdapter<kotlin.Long?> =
        moshi.adapter(kotlin.Long::class.javaObjectType, emptySet(), "minPriceCents")

    /**
     * The parameterised List<Media> type makes Moshi decode each array element with the Media
     * adapter.
     */
    private val coversAdapter: JsonAdapter<kotlin.collections.List<Media>> =
        moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java,
                Media::class.java), emptySet(), "covers")

    public override fun fromJson(reader: JsonReader): CollectionFolderMsgData {
        var folderId: kotlin.String? = null
        var folderName: kotlin.String? = null
        var ownerNickname: kotlin.String? = null
        var productCountText: kotlin.String? = null
        var minPriceCents: kotlin.Long? = null
        var maxPriceCents: kotlin.Long? = null
        var covers: kotlin.collections.List<Media>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Every branch has to consume exactly one value (or name plus value), or the reader
            // would lose its place in the stream.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // For example "folder_id": null throws at once, and the exception reports both the
                // Kotlin name folderId and the JSON name.
                0 -> folderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderId",
                        "folder_id", reader)

                1 -> folderName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderName",
                        "folder_name", reader)

                // A null value and a missing key give the same result here: ownerNickname stays
                // null.
                2 -> ownerNickname = nullableStringAdapter.fromJson(reader)
                3 ->
                    productCountText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productCountText",
                        "goods_count", reader)

                // The number is stored exactly as sent, with no unit conversion; the field is
                // documented in cents.
                4 -> minPriceCents = nullableLongAdapter.fromJson(reader)
                5 -> maxPriceCents = nullableLongAdapter.fromJson(reader)
                6 -> covers = coversAdapter.fromJson(reader) ?: throw Util.unexpectedNull("covers", "cover_images",
                        reader)

            }
        }
        reader.endObject()
        // Required keys that never appeared throw missingProperty; an object with every key except
        // cover_images fails here, even though its other values parsed.
        return CollectionFolderMsgData(
            folderId = folderId ?: throw Util.missingProperty("folderId", "folder_id",
                reader),
            folderName = folderName ?: throw Util.missingProperty("folderName", "folder_name",
                reader),
            ownerNickname = ownerNickname,
            productCountText = productCountText ?: throw Util.missingProperty("productCountText", "goods_count",
                reader),
            minPriceCents = minPriceCents,
            maxPriceCents = maxPriceCents,
            covers = covers ?: throw Util.missingProperty("covers", "cover_images",
                reader),
        )
    }

    /**
     * A null value is refused rather than written as JSON null; nullSafe() is needed for that.
     */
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
        nullableLongAdapter.toJson(writer, value_.minPriceCents)
        writer.name("max_price")
        nullableLongAdapter.toJson(writer, value_.maxPriceCents)
        writer.name("cover_images")
        coversAdapter.toJson(writer, value_.covers)
        writer.endObject()
    }

    public override fun toString(): kotlin.String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("CollectionFolderMsgData")
        append(')')
    }
}
