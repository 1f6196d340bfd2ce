/*
 * Maps CollectedFolderForList to and from a six-key JSON object, with one Moshi adapter per value
 * type: a shared String adapter for id, name and goods_count, a List<Media> adapter for
 * cover_images, and separate adapters for public_status and user. fromJson fills nullable locals
 * key by key, in whatever order the keys arrive, then checks the four required fields after
 * endObject. toJson writes all six keys in a fixed order.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import status.CollectedFolderPublicStatus

class CollectedFolderForListJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectedFolderForList>() {
    /**
     * Indexes 0 to 5 follow this order and must match the when branches in fromJson; for example,
     * "cover_images" is 3.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "name", "goods_count", "cover_images", "public_status",
            "user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Built as a parameterized List<Media> type so that Moshi can pick an element adapter for
     * Media.
     */
    private val coversAdapter: JsonAdapter<List<Media>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(), "covers")

    private val publicStatusAdapter: JsonAdapter<CollectedFolderPublicStatus> =
            moshi.adapter(CollectedFolderPublicStatus::class.java,
            emptySet(), "publicStatus")

    private val userAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
            emptySet(), "user")

    override fun fromJson(reader: JsonReader): CollectedFolderForList {
        var id: String? = null
        var name: String? = null
        var productCountText: String? = null
        var covers: List<Media>? = null
        var publicStatus: CollectedFolderPublicStatus? = null
        var user: BasicUser? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)

                1 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)

                // A JSON null for goods_count is reported under both the Kotlin name
                // productCountText and the JSON name.
                2 ->
                    productCountText = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("productCountText", "goods_count", reader)

                3 ->
                    covers = coversAdapter.fromJson(reader) ?: throw Util.unexpectedNull("covers",
                            "cover_images", reader)

                // There is no null or presence check here: the adapter's result, null included, is
                // kept, and an absent key leaves null.
                4 -> publicStatus = publicStatusAdapter.fromJson(reader)
                5 -> user = userAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only id, name, goods_count and cover_images are required, and they are checked in this
        // order; for example, an object with just id and name throws missingProperty for
        // productCountText.
        return CollectedFolderForList(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                productCountText = productCountText ?: throw Util.missingProperty("productCountText",
                        "goods_count", reader),
                covers = covers ?: throw Util.missingProperty("covers", "cover_images", reader),
                publicStatus = publicStatus,
                user = user)
    }

    override fun toJson(writer: JsonWriter, list: CollectedFolderForList?) {
        if (list == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, list.id)
        writer.name("name")
        stringAdapter.toJson(writer, list.name)
        writer.name("goods_count")
        stringAdapter.toJson(writer, list.productCountText)
        writer.name("cover_images")
        coversAdapter.toJson(writer, list.covers)
        writer.name("public_status")
        // publicStatus and user may be null at this point, and they go to their adapters
        // unchanged.
        publicStatusAdapter.toJson(writer, list.publicStatus)
        writer.name("user")
        userAdapter.toJson(writer, list.user)
        writer.endObject()
    }

    /**
     * Capacity 44 matches the 21+22+1 characters produced.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CollectedFolderForList").append(')')
    }
}
