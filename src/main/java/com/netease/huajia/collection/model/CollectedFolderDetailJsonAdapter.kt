/*
 * Converts CollectedFolderDetail to and from a JSON object, mapping each wire key to its Kotlin
 * property and reusing one adapter per value type from the supplied Moshi. fromJson collects
 * fields into nullable locals while keys arrive in any order. It builds the object only after the
 * closing brace, so the required-field checks see the whole input. toJson writes all eleven keys
 * in a fixed order. The options list and the numbered branches in fromJson must stay aligned,
 * because selectName reports positions, not names.
 */
package com.netease.huajia.collection.model

import app.model.UserStatus
import app.model2.ReviewResult
import app.model2.Visibility
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media

class CollectedFolderDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedFolderDetail>() {

    /**
     * Positions here are the branch numbers in fromJson: created_at is 2 and review_status is 10.
     * Reordering without renumbering sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "created_at",
        "cover_image",
        "description",
        "user",
        "public_status",
        "visible_status",
        "is_followed",
        "follow_count",
        "review_status",
    )

    /**
     * Shared by id and name, which are both non-null strings.
     */
    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Also reads and writes follow_count, which is likewise a non-null long.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "createdTsSecs")

    private val mediaAdapter: JsonAdapter<Media?> =
        moshi.adapter(Media::class.java, emptySet(), "coverImage")

    private val descriptionAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    private val basicUserAdapter: JsonAdapter<BasicUser> =
        moshi.adapter(BasicUser::class.java, emptySet(), "user")

    private val publicStatusAdapter: JsonAdapter<Visibility?> =
        moshi.adapter(Visibility::class.java, emptySet(), "publicStatus")

    private val deletedStatusAdapter: JsonAdapter<UserStatus?> =
        moshi.adapter(UserStatus::class.java, emptySet(), "deletedStatus")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isFollowed")

    private val auditStatusAdapter: JsonAdapter<ReviewResult?> =
        moshi.adapter(ReviewResult::class.java, emptySet(), "auditStatus")

    /**
     * 43 is the label length: 21 prefix characters, 21 for the class name and 1 parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CollectedFolderDetail").append(')')
    }

    override fun fromJson(reader: JsonReader): CollectedFolderDetail {
        // Every local starts null, so a field never seen can be told apart from one that was read.
        var id: String? = null
        var name: String? = null
        var createdTsSecs: Long? = null
        var coverImage: Media? = null
        var description: String? = null
        var user: BasicUser? = null
        var publicStatus: Visibility? = null
        var deletedStatus: UserStatus? = null
        var isFollowed: Boolean? = null
        var followedCount: Long? = null
        var auditStatus: ReviewResult? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // For required keys, an explicit JSON null throws unexpectedNull at once,
                    // naming both the property and the wire key.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    createdTsSecs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createdTsSecs", "created_at", reader)
                }

                // Nullable properties take whatever the adapter returns, null included, with no
                // check.
                3 -> {
                    coverImage = mediaAdapter.fromJson(reader)
                }

                4 -> {
                    description = descriptionAdapter.fromJson(reader)
                }

                5 -> {
                    user = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                }

                6 -> {
                    publicStatus = publicStatusAdapter.fromJson(reader)
                }

                7 -> {
                    // visible_status lands in deletedStatus, which isDeleted compares against
                    // UserStatus.NORMAL.
                    deletedStatus = deletedStatusAdapter.fromJson(reader)
                }

                8 -> {
                    isFollowed =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFollowed", "is_followed", reader)
                }

                9 -> {
                    followedCount =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followedCount", "follow_count", reader)
                }

                // A null review_status leaves auditStatus null, so isRejected reads false.
                10 -> {
                    auditStatus = auditStatusAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown keys are skipped along with their values, so extra keys in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys throw missingProperty here. For example, an object lacking only
        // follow_count fails on followedCount. Absent optional keys become null.
        return CollectedFolderDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            createdTsSecs = createdTsSecs ?: throw Util.missingProperty("createdTsSecs", "created_at", reader),
            coverImage = coverImage,
            description = description,
            user = user ?: throw Util.missingProperty("user", "user", reader),
            publicStatus = publicStatus,
            deletedStatus = deletedStatus,
            isFollowed = isFollowed ?: throw Util.missingProperty("isFollowed", "is_followed", reader),
            followedCount = followedCount ?: throw Util.missingProperty("followedCount", "follow_count", reader),
            auditStatus = auditStatus,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFolderDetail?) {
        // A null top-level value is rejected; callers that need null output wrap this adapter with
        // nullSafe().
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys go out in declaration order, and nullable values are passed to their adapters
        // unchanged.
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("name")
        idAdapter.toJson(writer, value_.name)

        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdTsSecs)

        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)

        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)

        writer.name("user")
        basicUserAdapter.toJson(writer, value_.user)

        writer.name("public_status")
        publicStatusAdapter.toJson(writer, value_.publicStatus)

        writer.name("visible_status")
        deletedStatusAdapter.toJson(writer, value_.deletedStatus)

        writer.name("is_followed")
        booleanAdapter.toJson(writer, value_.isFollowed)

        writer.name("follow_count")
        longAdapter.toJson(writer, value_.followedCount)

        writer.name("review_status")
        auditStatusAdapter.toJson(writer, value_.auditStatus)

        writer.endObject()
    }
}
