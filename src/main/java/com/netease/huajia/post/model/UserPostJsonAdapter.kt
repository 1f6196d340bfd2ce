/*
 * Converts `UserPost` objects to and from JSON objects with fifteen snake_case keys, using Moshi.
 * `fromJson` reads the keys in any order into local nullable variables. It throws when a required
 * key is missing or explicitly null. A bitmask records which of `status`, `is_auto_hide` and
 * `audit_status` appeared. When all three appeared it calls the primary constructor directly;
 * otherwise it calls the Kotlin defaults constructor through reflection and caches that
 * constructor. `toJson` writes every key in one fixed order.
 */
package com.netease.huajia.post.model

import audit.AuditStatus
import audit.PostKind
import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.status2.PeriodStatus
import java.lang.reflect.Constructor

/**
 * Takes the `Moshi` instance only to resolve the delegate adapters while the fields initialise;
 * the class keeps no reference to it.
 */
class UserPostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserPost>() {
    /**
     * The order of keys here sets the indices that `selectName` returns in `fromJson`, so
     * inserting or reordering a key means renumbering the `when` branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "post_id",
            "content",
            "user",
            "liked",
            "like_count",
            "comment_count",
            "create_time_desc",
            "images",
            "share_url",
            "status",
            "is_auto_hide",
            "is_top",
            "audit_status",
            "post_type",
            "vip_status",
        )

    /**
     * One `String` adapter serves `post_id`, `like_count`, `comment_count`, `create_time_desc` and
     * `share_url`; the third argument only names a field for Moshi's error reporting.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "postId",
        )

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
        moshi.adapter(
            TextWithMarkup::class.java,
            emptySet(),
            "textWithMarkup",
        )

    private val postUserAdapter: JsonAdapter<PostUser> =
        moshi.adapter(
            PostUser::class.java,
            emptySet(),
            "user",
        )

    /**
     * Uses the primitive boolean type; an explicit JSON null for `liked` is rejected by the
     * `unexpectedNull` check in `fromJson`.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "liked",
        )

    private val listOfPostImageAdapter: JsonAdapter<List<PostImage>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PostImage::class.java),
            emptySet(),
            "images",
        )

    /**
     * Uses the boxed `Integer` type so that `status` and `is_top` may hold null, unlike
     * `intAdapter` below, which backs the non-null `is_auto_hide`.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Integer::class.java,
            emptySet(),
            "status",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "isAutoHide",
        )

    private val auditStatusAdapter: JsonAdapter<AuditStatus> =
        moshi.adapter(
            AuditStatus::class.java,
            emptySet(),
            "auditStatus",
        )

    private val postTypeAdapter: JsonAdapter<PostKind> =
        moshi.adapter(
            PostKind::class.java,
            emptySet(),
            "postType",
        )

    private val vipStatusAdapter: JsonAdapter<PeriodStatus> =
        moshi.adapter(
            PeriodStatus::class.java,
            emptySet(),
            "vipStatus",
        )

    /**
     * Holds the reflective defaults constructor after its first lookup; concurrent first calls may
     * each look it up, and each stores the same constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<UserPost>? = null

    /**
     * Reads one JSON object into locals, validates the required values after the closing brace,
     * and then chooses between the two constructor paths by comparing `mask0`.
     */
    override fun fromJson(reader: JsonReader): UserPost {
        // Starts with every bit set. Bit n matches constructor parameter n and is cleared when
        // that parameter's key is read; only bits 9, 10 and 12 are ever cleared.
        var mask0 = -1

        var postId: String? = null
        var textWithMarkup: TextWithMarkup? = null
        var user: PostUser? = null
        var liked: Boolean? = null
        var likeCount: String? = null
        var commentCount: String? = null
        var createTimeDesc: String? = null
        var images: List<PostImage>? = null
        var shareUrl: String? = null
        var status: Int? = null
        // Starts at 0 rather than null so the `!!` in the primary-constructor path cannot fail; a
        // JSON null for `is_auto_hide` still throws when read.
        var isAutoHide: Int? = 0
        var isTop: Int? = null
        var auditStatus: AuditStatus? = null
        var postType: PostKind? = null
        var vipStatus: PeriodStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values. A key that appears
            // twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Required key: an explicit null throws here, while a key that never appears is
                // reported only after the loop.
                0 -> {
                    // post_id
                    postId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postId", "post_id", reader)
                }

                1 -> {
                    // content
                    textWithMarkup = textWithMarkupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textWithMarkup", "content", reader)
                }

                2 -> {
                    // user
                    user = postUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                }

                3 -> {
                    // liked
                    liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked", "liked", reader)
                }

                4 -> {
                    // like_count
                    likeCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "like_count", reader)
                }

                5 -> {
                    // comment_count
                    commentCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentCount", "comment_count", reader)
                }

                6 -> {
                    // create_time_desc
                    createTimeDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTimeDesc", "create_time_desc", reader)
                }

                7 -> {
                    // images
                    images = listOfPostImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                }

                8 -> {
                    // share_url
                    shareUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shareUrl", "share_url", reader)
                }

                9 -> {
                    // status
                    status = nullableIntAdapter.fromJson(reader)
                    // Clears bit 9 even when the value read is null, so an explicit null counts as
                    // present and reaches the constructor as null.
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    // is_auto_hide
                    isAutoHide = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAutoHide", "is_auto_hide", reader)
                    // Bit 10 is cleared only after a non-null int has been read, because a null
                    // throws first.
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    // is_top
                    isTop = nullableIntAdapter.fromJson(reader)
                }

                12 -> {
                    // audit_status
                    auditStatus = auditStatusAdapter.fromJson(reader)
                    // As with `status`, an explicit null here clears bit 12 and is passed through
                    // as null.
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    // post_type
                    postType = postTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postType", "post_type", reader)
                }

                14 -> {
                    // vip_status
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }
            }
        }
        // Consumes the closing brace, so the reader sits after this object when either constructor
        // path runs.
        reader.endObject()
        // All properties with default values were read, so the primary constructor can be used
        if (mask0 == -5633) {
            // The chain throws for the first missing required key in parameter order, and it lets
            // the compiler smart-cast these locals to non-null for the call below.
            if (postId == null) {
                throw Util.missingProperty("postId", "post_id", reader)
            } else if (textWithMarkup == null) {
                throw Util.missingProperty("textWithMarkup", "content", reader)
            } else if (user == null) {
                throw Util.missingProperty("user", "user", reader)
            } else if (liked == null) {
                throw Util.missingProperty("liked", "liked", reader)
            } else if (likeCount == null) {
                throw Util.missingProperty("likeCount", "like_count", reader)
            } else if (commentCount == null) {
                throw Util.missingProperty("commentCount", "comment_count", reader)
            } else if (createTimeDesc == null) {
                throw Util.missingProperty("createTimeDesc", "create_time_desc", reader)
            } else if (images == null) {
                throw Util.missingProperty("images", "images", reader)
            } else if (shareUrl == null) {
                throw Util.missingProperty("shareUrl", "share_url", reader)
            } else if (postType == null) {
                throw Util.missingProperty("postType", "post_type", reader)
            }

            return UserPost(
                postId = postId,
                textWithMarkup = textWithMarkup,
                user = user,
                liked = liked,
                likeCount = likeCount,
                commentCount = commentCount,
                createTimeDesc = createTimeDesc,
                images = images,
                shareUrl = shareUrl,
                status = status,
                isAutoHide = isAutoHide!!,
                isTop = isTop,
                auditStatus = auditStatus,
                postType = postType,
                vipStatus = vipStatus,
            )
        } else {
            // Synthetic constructor that fills in defaults for the properties not flagged in the mask
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                cachedConstructor ?: UserPost::class.java.getDeclaredConstructor(
                    String::class.java,
                    TextWithMarkup::class.java,
                    PostUser::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    Integer::class.java,
                    Int::class.javaPrimitiveType,
                    Integer::class.java,
                    AuditStatus::class.java,
                    PostKind::class.java,
                    PeriodStatus::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    // Stored only after `getDeclaredConstructor` succeeds, so a failed lookup
                    // throws and leaves the cache empty.
                    cachedConstructor = it
                }
            // The parameter types above must match `UserPost`'s defaults constructor exactly: the
            // fifteen properties, then an int mask, then the `DefaultConstructorMarker`. `mask0`
            // is passed so the constructor can substitute defaults where bits remain set. Required
            // values are checked again here because this path skips the chain above.
            return localConstructor
                .newInstance(
                    postId ?: throw Util.missingProperty("postId", "post_id", reader),
                    textWithMarkup ?: throw Util.missingProperty("textWithMarkup", "content", reader),
                    user ?: throw Util.missingProperty("user", "user", reader),
                    liked ?: throw Util.missingProperty("liked", "liked", reader),
                    likeCount ?: throw Util.missingProperty("likeCount", "like_count", reader),
                    commentCount ?: throw Util.missingProperty("commentCount", "comment_count", reader),
                    createTimeDesc ?: throw Util.missingProperty("createTimeDesc", "create_time_desc", reader),
                    images ?: throw Util.missingProperty("images", "images", reader),
                    shareUrl ?: throw Util.missingProperty("shareUrl", "share_url", reader),
                    status,
                    /* isAutoHide = */
                    isAutoHide,
                    /* isTop = */
                    isTop,
                    auditStatus,
                    /* postType = */
                    postType ?: throw Util.missingProperty("postType", "post_type", reader),
                    /* vipStatus = */
                    vipStatus,
                    mask0,
                    /* DefaultConstructorMarker = */
                    null
                )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: UserPost?,
    ) {
        // Requires a non-null value; callers that need to write null must wrap the adapter in
        // `nullSafe()`, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as `options`, with nullable fields
        // handed to their adapters even when they are null.
        writer.beginObject()
        writer.name("post_id")
        stringAdapter.toJson(writer, value.postId)
        writer.name("content")
        textWithMarkupAdapter.toJson(writer, value.textWithMarkup)
        writer.name("user")
        postUserAdapter.toJson(writer, value.user)
        writer.name("liked")
        booleanAdapter.toJson(writer, value.liked)
        writer.name("like_count")
        stringAdapter.toJson(writer, value.likeCount)
        writer.name("comment_count")
        stringAdapter.toJson(writer, value.commentCount)
        writer.name("create_time_desc")
        stringAdapter.toJson(writer, value.createTimeDesc)
        writer.name("images")
        listOfPostImageAdapter.toJson(writer, value.images)
        writer.name("share_url")
        stringAdapter.toJson(writer, value.shareUrl)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.name("is_auto_hide")
        intAdapter.toJson(writer, value.isAutoHide)
        writer.name("is_top")
        nullableIntAdapter.toJson(writer, value.isTop)
        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value.auditStatus)
        writer.name("post_type")
        postTypeAdapter.toJson(writer, value.postType)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.endObject()
    }

    /**
     * Returns fixed text naming the target type; it reads no adapter state.
     */
    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("UserPost")
            append(')')
        }
    }
}
