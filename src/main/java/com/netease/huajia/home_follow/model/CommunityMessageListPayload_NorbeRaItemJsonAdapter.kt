/*
 * Converts NorbeRaItem to and from a six-key JSON object with Moshi delegate adapters chosen per
 * property. fromJson reads keys in any order into locals and, after the object closes, requires
 * id, name and price before building the item. toJson writes the same six keys in a fixed order,
 * with the price key carrying priceCents and the stock key carrying stockCount.
 */
package com.netease.huajia.home_follow.model

import com.netease.huajia.home_follow.model.CommunityMessageListPayload.NorbeRaItem
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for NorbeRaItem. id, name and price are required and non-null. tags, cover
 * image and stock may be absent or null.
 */
class CommunityMessageListPayload_NorbeRaItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NorbeRaItem>() {
    /**
     * Indices 0 to 5 used in fromJson follow this order; price at 2 feeds priceCents and stock at
     * 5 feeds stockCount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
            "community_tag_list", "cover_image", "stock")

    /**
     * Shared by id and name, although the label passed to moshi.adapter names only id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Price is read as a Long, so a value such as 1200 stays exact, while a number outside the
     * Long range makes the read fail.
     */
    private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "priceCents")

    private val tagsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "tags")

    private val coverImageAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java,
            emptySet(), "coverImage")

    /**
     * javaObjectType selects the boxed Integer adapter so that stock can be null.
     */
    private val stockCountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "stockCount")

    /**
     * The capacity is only an initial buffer size; the builder grows if the text is longer.
     */
    override fun toString(): String = buildString(67) {
        append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.NorbeRaItem").
                append(')') }

    override fun fromJson(reader: JsonReader): NorbeRaItem {
        var priceCents: Long? = null
        var id: String? = null
        var name: String? = null
        var tags: List<String>? = null
        var coverImage: Media? = null
        var stockCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {

                    // Unknown keys are skipped name and value together; without the value skip the
                    // reader would be left on an unread value.
                    reader.skipName()
                    reader.skipValue() }

                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader) } }

                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader) } }

                2 -> {
                    priceCents = this.priceCentsAdapter.fromJson(reader)
                    if (priceCents == null) {
                        throw Util.unexpectedNull("priceCents", "price", reader) } }

                // Optional keys: null or absence leaves the local null, so
                // {"id":"1","name":"pen","price":1200} produces tags, coverImage and stockCount
                // all null.
                3 -> tags = this.tagsAdapter.fromJson(reader)
                4 -> coverImage = this.coverImageAdapter.fromJson(reader)
                5 -> stockCount = this.stockCountAdapter.fromJson(reader) } }

        reader.endObject()
        // Absent required keys are caught here after endObject, whereas explicit nulls were
        // already rejected inside the loop.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader) }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader) }
        if (priceCents == null) {
            throw Util.missingProperty("priceCents", "price", reader) }

        return NorbeRaItem(id, name, priceCents, tags, coverImage, stockCount)
    }

    override fun toJson(writer: JsonWriter, value: NorbeRaItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }

        // Optional properties are passed through unchanged, so null tags, cover image or stock
        // become JSON nulls or are dropped, depending on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)

        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)

        writer.name("price")
        this.priceCentsAdapter.toJson(writer, value.priceCents)

        writer.name("community_tag_list")
        this.tagsAdapter.toJson(writer, value.tags)

        writer.name("cover_image")
        this.coverImageAdapter.toJson(writer, value.coverImage)

        writer.name("stock")
        this.stockCountAdapter.toJson(writer, value.stockCount)
        writer.endObject()
    }
}
