/*
 * Reads and writes ClosetGoodsDetail as JSON with Moshi, using one adapter per field type that is
 * fetched from the Moshi instance when the adapter is built. Reading matches each key by its index
 * in a fixed options table and stores the value in a local. The object is then assembled, and
 * reading fails if id, name or cover_image is missing or null. Keys not in the table are skipped.
 * Writing names every key in a fixed order and passes null fields to their adapters as null.
 */
package com.netease.huajia.closet_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ordertype.OrderType
import paint.source.PlatformSource

class ClosetGoodsDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetGoodsDetail>() {
    /**
     * The order of this list is the index contract with selectName in fromJson: 0 is "id" and 12
     * is "files". Inserting or reordering a key means renumbering every branch of the when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
            "price", "pay_date", "order_id", "purchasing_channel", "purchasing_channel_name",
            "cover_image", "artist", "import_from", "artist_name", "files")

    /**
     * The trailing string is only the property name used in error messages. This one adapter
     * serves both id and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Serves description, order_id, purchasing_channel_name and artist_name, and a JSON null is
     * kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * javaObjectType gives the boxed Long so that a JSON null can be held. Both price and pay_date
     * use this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "priceCents")

    private val purchasingChannelAdapter: JsonAdapter<PlatformSource?> =
            moshi.adapter(PlatformSource::class.java, emptySet(), "purchasingChannel")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
            "coverImage")

    private val artistAdapter: JsonAdapter<ClosetGoodsDetail.Artist?> =
            moshi.adapter(ClosetGoodsDetail.Artist::class.java, emptySet(), "artist")

    private val importFromAdapter: JsonAdapter<OrderType?> =
            moshi.adapter(OrderType::class.java, emptySet(), "importFrom")

    /**
     * The parameterized List type makes Moshi resolve the element adapter for Image, not a raw
     * list.
     */
    private val imagesAdapter: JsonAdapter<List<ClosetGoodsDetail.Image>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ClosetGoodsDetail.Image::class.java), emptySet(), "images")

    /**
     * The capacity 39 is the exact length of the result: 21 characters of prefix, 17 of class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ClosetGoodsDetail").append(')') }

    /**
     * The locals start as null, so for optional fields an absent key and an explicit null give the
     * same result. A key that appears twice keeps its later value.
     */
    override fun fromJson(reader: JsonReader): ClosetGoodsDetail {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var priceCents: Long? = null
        var payDateTsSecs: Long? = null
        var orderId: String? = null
        var purchasingChannel: PlatformSource? = null
        var purchasingChannelName: String? = null
        var coverImage: Media? = null
        var artist: ClosetGoodsDetail.Artist? = null
        var importFrom: OrderType? = null
        var artistName: String? = null
        var images: List<ClosetGoodsDetail.Image>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                 // An explicit null for a required field throws here at once, and the error names
                 // both the Kotlin property and the JSON key.
                 0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                 1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                 2 -> description = nullableStringAdapter.fromJson(reader)
                 3 -> priceCents = nullableLongAdapter.fromJson(reader)
                 4 -> payDateTsSecs = nullableLongAdapter.fromJson(reader)
                 5 -> orderId = nullableStringAdapter.fromJson(reader)
                 6 -> purchasingChannel = purchasingChannelAdapter.fromJson(reader)
                 7 -> purchasingChannelName = nullableStringAdapter.fromJson(reader)
                 // The cover image is required too, so the error reports coverImage as the
                 // property and cover_image as the key.
                 8 -> coverImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "coverImage", "cover_image", reader)
                 9 -> artist = artistAdapter.fromJson(reader)
                10 -> importFrom = importFromAdapter.fromJson(reader)
                11 -> artistName = nullableStringAdapter.fromJson(reader)
                12 -> images = imagesAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its whole value, including nested objects or
                    // arrays, are consumed so that the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace must be consumed before the result is built, or the reader is left
        // inside the object.
        reader.endObject()
        // A required field that never appeared fails here. For example, {"id":"1","name":"x"} with
        // no cover_image throws missingProperty for coverImage/cover_image.
        return ClosetGoodsDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            priceCents = priceCents,
            payDateTsSecs = payDateTsSecs,
            orderId = orderId,
            purchasingChannel = purchasingChannel,
            purchasingChannelName = purchasingChannelName,
            coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image",
                reader),
            artist = artist,
            importFrom = importFrom,
            artistName = artistName,
            images = images)
    }

    /**
     * Only a non-null value can be written, and the message points to nullSafe() for nullable use.
     */
    override fun toJson(writer: JsonWriter, value: ClosetGoodsDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under their JSON names in the same order as the options table, so a
        // read of this output maps every key back to its field.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("price")
        nullableLongAdapter.toJson(writer, value.priceCents)
        writer.name("pay_date")
        nullableLongAdapter.toJson(writer, value.payDateTsSecs)
        writer.name("order_id")
        nullableStringAdapter.toJson(writer, value.orderId)
        writer.name("purchasing_channel")
        purchasingChannelAdapter.toJson(writer, value.purchasingChannel)
        writer.name("purchasing_channel_name")
        nullableStringAdapter.toJson(writer, value.purchasingChannelName)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value.coverImage)
        writer.name("artist")
        artistAdapter.toJson(writer, value.artist)
        writer.name("import_from")
        importFromAdapter.toJson(writer, value.importFrom)
        writer.name("artist_name")
        nullableStringAdapter.toJson(writer, value.artistName)
        // The images property goes out under "files", the same key read at index 12.
        writer.name("files")
        imagesAdapter.toJson(writer, value.images)
        writer.endObject()
    }
}
