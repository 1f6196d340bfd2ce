/*
 * Converts FeedCommentsPayload to and from JSON with Moshi. fromJson reads each key into a local
 * and records in an int mask whether has_more was seen. The mask then decides between calling the
 * primary constructor directly and using the Kotlin default-arguments constructor, which is found
 * by reflection once and then cached. toJson writes the three keys in a fixed order through the
 * same delegate adapters.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FeedCommentsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedCommentsPayload>() {
    /**
     * selectName returns the index of the matched key in this list, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "comments",
        "has_more")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "totalCount")

    private val commentsAdapter: JsonAdapter<List<FeedComment>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        FeedComment::class.java), emptySet(), "comments")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasMore")

    /**
     * Filled on the first decode that lacks has_more. If two threads race, each looks the
     * constructor up and stores the same one.
     */
    @Volatile
    private var constructorCache: Constructor<FeedCommentsPayload>? = null

    override fun fromJson(reader: JsonReader): FeedCommentsPayload {
        var totalCount: String? = null
        var hasMore: Boolean? = false
        var comments: List<FeedComment>? = null
        // All bits set means every defaultable parameter still needs its default. Bit 2 (value 4)
        // stands for hasMore, the third constructor parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> totalCount = stringAdapter.fromJson(reader)

                // A JSON null for comments fails at once, while a missing comments key fails only
                // after the object is closed.
                1 -> comments = commentsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("comments", "comments", reader)

                2 -> {
                    hasMore = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                    // has_more was present, so its default must not be applied
                    mask = mask and -5
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 and -5 gives -5, so this branch runs only when has_more was present. For example,
        // {"comments":[],"has_more":true} takes this path without reflection.
        if (mask == -5) {
            @Suppress("UNCHECKED_CAST")
            return FeedCommentsPayload(
                totalCount = totalCount,
                comments = comments ?: throw Util.missingProperty("comments", "comments", reader),
                hasMore = hasMore as Boolean,
            )
        }
        // Reached when has_more is absent. The synthetic constructor takes the usual arguments
        // plus the mask and a marker, and it applies the default false for each set bit, ignoring
        // the hasMore passed in.
        val localConstructor: Constructor<FeedCommentsPayload> = this.constructorCache ?:
        FeedCommentsPayload::class.java.getDeclaredConstructor(
        String::class.java,
        List::class.java,
        Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
        return localConstructor.newInstance(
            totalCount,
            comments ?: throw Util.missingProperty("comments", "comments", reader),
            hasMore,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedCommentsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("count")
        stringAdapter.toJson(writer, value_.totalCount)
        writer.name("comments")
        commentsAdapter.toJson(writer, value_.comments)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FeedCommentsPayload").append(')')
    }
}
