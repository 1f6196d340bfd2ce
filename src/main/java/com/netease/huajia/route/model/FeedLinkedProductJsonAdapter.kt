/*
 * Converts FeedLinkedProduct to and from JSON with Moshi, using one delegate adapter per field
 * type taken from the Moshi instance at construction. fromJson walks the object key by key, stores
 * values in local nullable variables and builds the product only after endObject, so key order in
 * the input does not matter. toJson writes the fields in a fixed order under their JSON names.
 */
package com.netease.huajia.route.model

import com.netease.huajia.core.model.audit.AuditMarker
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class FeedLinkedProductJsonAdapter(moshi: Moshi) : JsonAdapter<FeedLinkedProduct>() {

    /**
     * The position of each key here is the index that selectName returns and that the when
     * branches in fromJson match on. Reordering this list without the branches would send values
     * into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "stock", "cover_image",
        "publish_status", "sold_count", "marker")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "priceCents")

    /**
     * Uses the boxed Long type so a JSON null can come back as null. This one adapter serves both
     * stock and sold_count.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "stockCount")

    private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter<Media?>(Media::class.java,
        emptySet(), "coverImage")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "publishStatus")

    private val auditMarkerAdapter: JsonAdapter<AuditMarker?> =
        moshi.adapter<AuditMarker?>(AuditMarker::class.java, emptySet(), "marker")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FeedLinkedProduct").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedLinkedProduct {
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var stockCount: Long? = null
        var coverImage: Media? = null
        var publishStatus: Int? = null
        var soldCount: Long? = null
        var marker: AuditMarker? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id, name and price reject an explicit JSON null with unexpectedNull, which names
                // both the property and the key, for example priceCents and price.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                    reader)
                2 -> priceCents = longAdapter.fromJson(reader) ?:
                    throw unexpectedNull("priceCents", "price", reader)
                // Optional fields take whatever the adapter returns, null included. If a key
                // appears twice, the last value wins because each branch overwrites its variable.
                3 -> stockCount = nullableLongAdapter.fromJson(reader)
                4 -> coverImage = mediaAdapter.fromJson(reader)
                5 -> publishStatus = integerAdapter.fromJson(reader)
                6 -> soldCount = nullableLongAdapter.fromJson(reader)
                7 -> marker = auditMarkerAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared leaves its variable null and throws missingProperty.
        // Optional keys that never appeared stay null.
        return FeedLinkedProduct(
            id = id ?: throw missingProperty("id", "id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            priceCents = priceCents ?: throw missingProperty("priceCents", "price", reader),
            stockCount = stockCount,
            coverImage = coverImage,
            publishStatus = publishStatus,
            soldCount = soldCount,
            marker = marker,
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedLinkedProduct?) {
        if (value == null) {
            // This adapter accepts only non-null values, and callers that need null support wrap
            // it with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        longAdapter.toJson(writer, value.priceCents)
        writer.name("stock")
        nullableLongAdapter.toJson(writer, value.stockCount)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value.coverImage)
        writer.name("publish_status")
        integerAdapter.toJson(writer, value.publishStatus)
        writer.name("sold_count")
        nullableLongAdapter.toJson(writer, value.soldCount)
        writer.name("marker")
        auditMarkerAdapter.toJson(writer, value.marker)
        writer.endObject()
    }
}
