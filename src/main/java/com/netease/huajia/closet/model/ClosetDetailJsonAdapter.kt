/*
 * Converts closet details between JSON and ClosetDetail, mapping twelve snake_case keys to Kotlin
 * properties. The constructor gets one Moshi adapter per value type up front. fromJson walks the
 * object once, matches each key against options by index, hands the value to those adapters, and
 * builds ClosetDetail after the closing brace. Required keys fail on an explicit null while
 * reading and fail again at construction if absent; description, cover_image, order_by_type and
 * public_status may be null or missing. toJson writes the same twelve keys in the same order
 * through the same adapters.
 */
package com.netease.huajia.closet.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetDetail>() {
    /**
     * Key order is the contract with fromJson: selectName returns the position in this list, so
     * index 0 is id and 11 is public_status. Reordering or inserting a key here shifts every when
     * branch below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "created_at", "description",
            "is_item_price_shown", "is_total_price_shown", "total_price", "total_count",
            "user", "cover_image", "order_by_type", "public_status")

    /**
     * Shared by id and name. longAdapter below is likewise shared by createTsSecs and
     * totalPriceCents, and booleanAdapter by both price-visibility flags.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "createTsSecs")

    /**
     * Typed nullable so description and sortTypeId can keep a JSON null without the checks the
     * required keys get.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "description")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "showGoodsPrice")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "totalGoodsCount")

    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(
        BasicUser::class.java,
        emptySet(), "user")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(
        Media::class.java,
        emptySet(), "wallImage")

    private val publicStatusAdapter: JsonAdapter<ShowcasePublicStatus> = moshi.adapter(
        ShowcasePublicStatus::class.java,
        emptySet(), "publicStatus")

    /**
     * Each local starts as null, so after the loop null means the key was absent or, for optional
     * keys, present as null. A repeated key overwrites the earlier value: {"id":"a","id":"b"}
     * leaves id as "b".
     */
    override fun fromJson(reader: JsonReader): ClosetDetail {
        var id: String? = null
        var name: String? = null
        var createTsSecs: Long? = null
        var description: String? = null
        var showGoodsPrice: Boolean? = null
        var showTotalPrice: Boolean? = null
        var totalPriceCents: Long? = null
        var totalGoodsCount: Int? = null
        var user: BasicUser? = null
        var wallImage: Media? = null
        var sortTypeId: String? = null
        var publicStatus: ShowcasePublicStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a matching key in options, or -1 for any name not
            // listed.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here, before the rest of the
                    // object is read, with an error naming both the property and the JSON key. The
                    // same pattern repeats for every required key below.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    createTsSecs = longAdapter.fromJson(reader)
                    if (createTsSecs == null) {
                        throw Util.unexpectedNull("createTsSecs", "created_at", reader)
                    }
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    showGoodsPrice = booleanAdapter.fromJson(reader)
                    if (showGoodsPrice == null) {
                        throw Util.unexpectedNull("showGoodsPrice", "is_item_price_shown", reader)
                    }
                }
                5 -> {
                    showTotalPrice = booleanAdapter.fromJson(reader)
                    if (showTotalPrice == null) {
                        throw Util.unexpectedNull("showTotalPrice", "is_total_price_shown", reader)
                    }
                }
                6 -> {
                    totalPriceCents = longAdapter.fromJson(reader)
                    if (totalPriceCents == null) {
                        throw Util.unexpectedNull("totalPriceCents", "total_price", reader)
                    }
                }
                7 -> {
                    totalGoodsCount = intAdapter.fromJson(reader)
                    if (totalGoodsCount == null) {
                        throw Util.unexpectedNull("totalGoodsCount", "total_count", reader)
                    }
                }
                8 -> {
                    user = basicUserAdapter.fromJson(reader)
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader)
                    }
                }
                9 -> {
                    // No null check here: a null or missing cover_image leaves wallImage null, and
                    // the same holds for order_by_type and public_status.
                    wallImage = mediaAdapter.fromJson(reader)
                }
                10 -> {
                    sortTypeId = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    publicStatus = publicStatusAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come first, because selectName leaves an unmatched name
                    // unconsumed. Dropping the name and then its value lets the object carry extra
                    // keys without breaking parsing.
                    reader.skipValue()
                }
            }
        }
        // Each ?: throw turns an absent required key into a missing-property error. For example,
        // an object lacking total_count fails here even if every other key is present and valid.
        reader.endObject()
        return ClosetDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            createTsSecs = createTsSecs ?: throw Util.missingProperty("createTsSecs",
                "created_at", reader),
            description = description,
            showGoodsPrice = showGoodsPrice ?: throw Util.missingProperty("showGoodsPrice",
                "is_item_price_shown", reader),
            showTotalPrice = showTotalPrice ?: throw Util.missingProperty("showTotalPrice",
                "is_total_price_shown", reader),
            totalPriceCents = totalPriceCents ?: throw Util.missingProperty("totalPriceCents",
                "total_price", reader),
            totalGoodsCount = totalGoodsCount ?: throw Util.missingProperty("totalGoodsCount",
                "total_count", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            wallImage = wallImage,
            sortTypeId = sortTypeId,
            publicStatus = publicStatus,
        )
    }

    /**
     * A null value is rejected instead of being written; callers that need JSON null wrap this
     * adapter with nullSafe(). When description or sortTypeId is null, whether its key appears
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ClosetDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createTsSecs)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("is_item_price_shown")
        booleanAdapter.toJson(writer, value.showGoodsPrice)
        writer.name("is_total_price_shown")
        booleanAdapter.toJson(writer, value.showTotalPrice)
        writer.name("total_price")
        longAdapter.toJson(writer, value.totalPriceCents)
        writer.name("total_count")
        intAdapter.toJson(writer, value.totalGoodsCount)
        writer.name("user")
        basicUserAdapter.toJson(writer, value.user)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value.wallImage)
        writer.name("order_by_type")
        nullableStringAdapter.toJson(writer, value.sortTypeId)
        writer.name("public_status")
        publicStatusAdapter.toJson(writer, value.publicStatus)
        writer.endObject()
    }

    /**
     * Capacity 34 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 12 for
     * ClosetDetail and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ClosetDetail").append(')')
        }
    }
}
