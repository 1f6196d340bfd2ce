/*
 * Converts bid records between JSON objects with snake_case keys and BidInfo values, using Moshi's
 * streaming reader and writer. fromJson reads the object once. It matches each key against a fixed
 * options table by index and hands the value to a delegate adapter that the constructor builds
 * once. After the loop it checks that every required field was seen, and only then builds BidInfo.
 * toJson writes all seven keys back in the same order, writing the optional ones even when they
 * are null, so the options order and the when branches must stay in step.
 */
package com.netease.huajia.product_detail.model

import anonymity.AnonymityMode
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class BidInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BidInfo>() {
    /**
     * Each key's position in this list is the index selectName returns, so branch 0 is "id" and
     * branch 6 is "anonymous_status". Reordering the list without renumbering the branches would
     * send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "user",
        "created_at",
        "price",
        "is_interception_price",
        "title",
        "anonymous_status",
    )

    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    private val userAdapter: JsonAdapter<BasicUser> = moshi.adapter(
        BasicUser::class.java,
        emptySet(),
        "user",
    )

    /**
     * This one Long delegate reads and writes both created_at and price; its field name only
     * labels error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "createAtTimeSecs",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isInterceptionPrice",
    )

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title",
    )

    private val anonymousStatusAdapter: JsonAdapter<AnonymityMode?> = moshi.adapter(
        AnonymityMode::class.java,
        emptySet(),
        "anonymousStatus",
    )

    /**
     * The four required fields (id, created_at, price, is_interception_price) fail in two ways. An
     * explicit JSON null throws at once through unexpectedNull, and a key that never appears
     * throws after the loop through missingProperty. If a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): BidInfo {
        var id: String? = null
        var user: BasicUser? = null
        var createAtTimeSecs: Long? = null
        var priceCents: Long? = null
        var isInterceptionPrice: Boolean? = null
        var title: String? = null
        var anonymousStatus: AnonymityMode? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }

                1 -> {
                    // A JSON null is accepted here and leaves user null, and title and
                    // anonymous_status behave the same way.
                    user = userAdapter.fromJson(reader)
                }

                2 -> {
                    createAtTimeSecs = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("createAtTimeSecs", "created_at", reader)
                }

                3 -> {
                    priceCents = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("priceCents", "price", reader)
                }

                4 -> {
                    isInterceptionPrice = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "isInterceptionPrice",
                            "is_interception_price",
                            reader,
                        )
                }

                5 -> {
                    title = titleAdapter.fromJson(reader)
                }

                6 -> {
                    anonymousStatus = anonymousStatusAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown keys give -1, and both the name and the value must be skipped so the
                    // reader stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return BidInfo(
            id = id ?: throw missingProperty("id", "id", reader),
            user = user,
            createAtTimeSecs = createAtTimeSecs
                ?: throw missingProperty("createAtTimeSecs", "created_at", reader),
            priceCents = priceCents ?: throw missingProperty("priceCents", "price", reader),
            isInterceptionPrice = isInterceptionPrice
                ?: throw missingProperty(
                    "isInterceptionPrice",
                    "is_interception_price",
                    reader,
                ),
            title = title,
            anonymousStatus = anonymousStatus,
        )
    }

    override fun toJson(writer: JsonWriter, value: BidInfo?) {
        if (value == null) {
            // Only non-null values are accepted; a caller holding a nullable BidInfo must wrap
            // this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createAtTimeSecs)
        writer.name("price")
        longAdapter.toJson(writer, value.priceCents)
        writer.name("is_interception_price")
        booleanAdapter.toJson(writer, value.isInterceptionPrice)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("anonymous_status")
        anonymousStatusAdapter.toJson(writer, value.anonymousStatus)
        writer.endObject()
    }

    /**
     * The capacity of 29 is the exact result length: "GeneratedJsonAdapter(" is 21 characters,
     * "BidInfo" is 7 and ")" is 1.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("BidInfo").append(')')
    }
}
