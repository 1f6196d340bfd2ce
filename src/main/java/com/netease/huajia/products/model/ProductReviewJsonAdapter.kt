/*
 * Converts ProductReview to and from JSON with Moshi's streaming reader and writer. fromJson loops
 * over the object's names, sends each known one to a typed adapter by its index in options, and
 * skips unknown ones. After the loop it requires id, type, score and add_time, while content,
 * buyer and artist may be missing or null. toJson writes all seven keys in the same order, mapping
 * seller back to artist.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.user.BasicUser

import app.orders.review.ReviewUserType as ReviewType

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ProductReviewJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductReview>() {

    /**
     * Order matters: indexes 0 to 6 here are the when branches in fromJson, e.g. artist is index 6
     * and fills seller.
     */
    private val options = JsonReader.Options.of(
        "id",
        "type",
        "score",
        "content",
        "add_time",
        "buyer",
        "artist"
    )

    private val idAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * The type value is decoded by whatever adapter this Moshi instance supplies for the
     * ReviewType enum.
     */
    private val typeAdapter = moshi.adapter<ReviewType>(ReviewType::class.java, emptySet(), "type")

    private val scoreAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "score")

    private val contentAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "content")

    /**
     * add_time is read as a plain Long, and no unit conversion happens here.
     */
    private val createTsSecsAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "createTsSecs")

    /**
     * Shared by buyer and artist, since both are BasicUser values that may be null.
     */
    private val buyerAdapter = moshi.adapter<BasicUser?>(BasicUser::class.java, emptySet(), "buyer")

    override fun fromJson(reader: JsonReader): ProductReview {
        reader.beginObject()
        var id: String? = null
        var type: ReviewType? = null
        // score and createTsSecs are held as nullable locals so that a missing key can be told
        // apart from a real zero.
        var score: Int? = null
        var content: String? = null
        var createTsSecs: Long? = null
        var buyer: BasicUser? = null
        var seller: BasicUser? = null

        // selectName returns -1 for names not in options; those names and their values are
        // skipped.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)

                2 -> score = scoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)

                3 -> content = contentAdapter.fromJson(reader)

                // add_time fills createTsSecs, and its errors report both names so the JSON key
                // can be traced.
                4 -> createTsSecs =
                    createTsSecsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTsSecs", "add_time", reader)

                5 -> buyer = buyerAdapter.fromJson(reader)

                // The JSON key artist fills the seller property.
                6 -> seller = buyerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields still null here were never seen; e.g. an object with only id and type
        // throws missingProperty for score.
        return ProductReview(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            score = score ?: throw Util.missingProperty("score", "score", reader),
            content = content,
            createTsSecs = createTsSecs ?: throw Util.missingProperty("createTsSecs", "add_time", reader),
            buyer = buyer,
            seller = seller
        )
    }

    override fun toJson(writer: JsonWriter, review: ProductReview?) {
        // A null review is rejected rather than written as JSON null; callers must wrap the
        // adapter with nullSafe.
        if (review == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("id")
        idAdapter.toJson(writer, review.id)

        writer.name("type")
        typeAdapter.toJson(writer, review.type)

        writer.name("score")
        scoreAdapter.toJson(writer, review.score)

        writer.name("content")
        contentAdapter.toJson(writer, review.content)

        writer.name("add_time")
        createTsSecsAdapter.toJson(writer, review.createTsSecs)

        writer.name("buyer")
        buyerAdapter.toJson(writer, review.buyer)

        // seller is written back under artist, so a decoded review round-trips to the same keys.
        writer.name("artist")
        buyerAdapter.toJson(writer, review.seller)

        writer.endObject()
    }

    override fun toString(): String {
        val result = StringBuilder(35)
        result.append("GeneratedJsonAdapter(").append("ProductReview")
        result.append(')')
        return result.toString()
    }
}
