/*
 * Converts a CollectedFolderForList to and from a JSON object with snake_case keys, using child
 * adapters that are looked up once from the Moshi instance at construction. fromJson streams the
 * object's keys through the options table into local variables, then checks that every required
 * field was seen before building the object. toJson writes all fourteen keys in a fixed order.
 * Both directions share the same child adapters, so each field's JSON form is whatever the Moshi
 * instance supplies for that type.
 */
package com.netease.huajia.collection_base.model

import app.model2.ReviewResult
import app.model2.Visibility
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedFolderForListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedFolderForList>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers in fromJson: index 0 is id and 13 is reject_reason. Adding or reordering a key means
     * renumbering those branches. Several keys differ from the property names; for example,
     * is_followed feeds hasCollected and review_status feeds auditStatus.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name", "folder_type", "goods_count", "cover_images", "public_status", "user",
            "is_followed", "follow_count", "min_price", "max_price", "unique_id",
            "review_status", "reject_reason")

    /**
     * Shared by the four String fields id, name, goods_count and unique_id. The trailing name only
     * labels the lookup in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Optional: a JSON null and an absent key both leave folderType null.
     */
    private val folderTypeAdapter: JsonAdapter<CollectedFolderType?> =
            moshi.adapter(CollectedFolderType::class.java, emptySet(), "folderType")

    /**
     * Covers are required, but an empty array is accepted.
     */
    private val coversAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Media::class.java), emptySet(), "covers")

    private val publicStatusAdapter: JsonAdapter<Visibility?> =
            moshi.adapter(Visibility::class.java, emptySet(), "publicStatus")

    private val userAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
            emptySet(), "user")

    /**
     * Boxed Boolean, so is_followed may be null or absent.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasCollected")

    /**
     * One Long adapter serves follow_count, min_price and max_price.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "followedCount")

    private val auditStatusAdapter: JsonAdapter<ReviewResult?> =
            moshi.adapter(ReviewResult::class.java, emptySet(), "auditStatus")

    /**
     * reject_reason has no null check in fromJson, so a JSON null is kept as null.
     */
    private val rejectReasonAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "rejectReason")

    @Suppress("EmptyCatchBlock", "UnnecessaryParentheses")
    override fun fromJson(reader: JsonReader): CollectedFolderForList {
        // Every field starts as null, and a required field that is still null after the loop was
        // never present.
        var id: String? = null
        var name: String? = null
        var folderType: CollectedFolderType? = null
        var productCountText: String? = null
        var covers: List<Media>? = null
        var publicStatus: Visibility? = null
        var user: BasicUser? = null
        var hasCollected: Boolean? = null
        var followedCount: Long? = null
        var minPriceCents: Long? = null
        var maxPriceCents: Long? = null
        var uniqueId: String? = null
        var auditStatus: ReviewResult? = null
        var rejectReason: String? = null
        reader.beginObject()
        // Keys may come in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a required key fails at once. The error names
                        // both the Kotlin property and the JSON key.
                        throw Util.unexpectedNull("id",
                                "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name",
                                "name", reader)
                    }
                }
                2 -> folderType = folderTypeAdapter.fromJson(reader)
                3 -> {
                    productCountText = stringAdapter.fromJson(reader)
                    if (productCountText == null) {
                        // The property name and the JSON key differ here, and both appear in the
                        // error.
                        throw Util.unexpectedNull("productCountText", "goods_count", reader)
                    }
                }
                4 -> {
                    covers = coversAdapter.fromJson(reader)
                    if (covers == null) {
                        throw Util.unexpectedNull("covers", "cover_images", reader)
                    }
                }
                5 -> publicStatus = publicStatusAdapter.fromJson(reader)
                6 -> user = userAdapter.fromJson(reader)
                7 -> hasCollected = booleanAdapter.fromJson(reader)
                8 -> followedCount = longAdapter.fromJson(reader)
                // A price that does not fit in a Long fails inside longAdapter.
                9 -> minPriceCents = longAdapter.fromJson(reader)
                10 -> maxPriceCents = longAdapter.fromJson(reader)
                11 -> {
                    uniqueId = stringAdapter.fromJson(reader)
                    if (uniqueId == null) {
                        throw Util.unexpectedNull("uniqueId", "unique_id", reader)
                    }
                }
                12 -> auditStatus = auditStatusAdapter.fromJson(reader)
                13 -> rejectReason = rejectReasonAdapter.fromJson(reader)
                -1 -> {
                    // On no match, selectName has not consumed the key. Both the name and its
                    // whole value, nested or not, must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in this order, so only the first missing one is reported.
        // For example, an object that has only name and goods_count fails on id.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        } else if (productCountText == null) {
            throw Util.missingProperty("productCountText", "goods_count", reader)
        } else if (covers == null) {
            throw Util.missingProperty("covers", "cover_images", reader)
        } else if (uniqueId == null) {
            throw Util.missingProperty("uniqueId", "unique_id", reader)
        } else {
            // For example,
            // {"id":"a","name":"b","goods_count":"3","cover_images":[],"unique_id":"u"} gives a
            // folder with empty covers and the other nine fields null.
            return CollectedFolderForList(id = id, name = name, folderType = folderType,
                    productCountText = productCountText, covers = covers, publicStatus =
                    publicStatus, user = user, hasCollected = hasCollected, followedCount =
                    followedCount, minPriceCents = minPriceCents, maxPriceCents = maxPriceCents,
                    uniqueId = uniqueId, auditStatus = auditStatus, rejectReason = rejectReason)
        }
    }

    @Suppress("EmptyCatchBlock", "UnnecessaryParentheses")
    override fun toJson(writer: JsonWriter, value: CollectedFolderForList?) {
        if (value == null) {
            // A null value is refused here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order. For a null optional field, whether its key appears
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("folder_type")
        folderTypeAdapter.toJson(writer, value.folderType)
        writer.name("goods_count")
        stringAdapter.toJson(writer, value.productCountText)
        writer.name("cover_images")
        coversAdapter.toJson(writer, value.covers)
        writer.name("public_status")
        publicStatusAdapter.toJson(writer, value.publicStatus)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("is_followed")
        booleanAdapter.toJson(writer, value.hasCollected)
        writer.name("follow_count")
        longAdapter.toJson(writer, value.followedCount)
        writer.name("min_price")
        longAdapter.toJson(writer, value.minPriceCents)
        writer.name("max_price")
        longAdapter.toJson(writer, value.maxPriceCents)
        writer.name("unique_id")
        stringAdapter.toJson(writer, value.uniqueId)
        writer.name("review_status")
        auditStatusAdapter.toJson(writer, value.auditStatus)
        writer.name("reject_reason")
        rejectReasonAdapter.toJson(writer, value.rejectReason)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CollectedFolderForList)"
    }
}
