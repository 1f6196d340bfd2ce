/*
 * Reads and writes CommunityMessageListPayload as a JSON object with Moshi, mapping
 * recent_content_amount, content_list and has_more to its three properties. The constructor asks
 * the given Moshi for one delegate adapter per property, and both directions route each value
 * through those delegates. Decoding collects values into locals, checks the required ones after
 * the object closes, then builds the payload; encoding writes the three names in a fixed order.
 */
package com.netease.huajia.home_follow.model

import com.netease.huajia.home_follow.model.CommunityMessageListPayload.CommunityMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityMessageListPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunityMessageListPayload>() {
    /**
     * selectName returns a name's position in this list, so the order here fixes the indices 0, 1
     * and 2 matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recent_content_amount",
            "content_list", "has_more")

    private val recentCommunityCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "recentCommunityCount")

    private val communityMessagesAdapter: JsonAdapter<List<CommunityMessage>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CommunityMessage::class.java),
            emptySet(), "communityMessages")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "hasMore")

    /**
     * The capacity 49 is the exact length of the result: 21 characters of prefix, 27 for the class
     * name and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CommunityMessageListPayload").append(')') }

    override fun fromJson(reader: JsonReader): CommunityMessageListPayload {
        var recentCommunityCount: Int? = null
        var communityMessages: List<CommunityMessage>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // recent_content_amount gets no null check, so null or an absent key leaves the
                // count null; a repeated key simply overwrites the earlier value, here and in the
                // other branches.
                0 -> recentCommunityCount = this.recentCommunityCountAdapter.fromJson(reader)

                1 -> {
                    communityMessages = this.communityMessagesAdapter.fromJson(reader)
                    if (communityMessages == null) {
                        throw Util.unexpectedNull("communityMessages", "content_list", reader) } }

                2 -> {
                    hasMore = this.hasMoreAdapter.fromJson(reader)
                    if (hasMore == null) {
                        throw Util.unexpectedNull("hasMore", "has_more", reader) } }

                -1 -> {

                    // Unknown names are consumed together with their values so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                    continue
                } else -> continue } }

        reader.endObject()
        if (communityMessages == null) {
            throw Util.missingProperty("communityMessages", "content_list", reader) }
        if (hasMore == null) {
            throw Util.missingProperty("hasMore", "has_more", reader) }

        return CommunityMessageListPayload(recentCommunityCount, communityMessages, hasMore)
    }

    override fun toJson(writer: JsonWriter, value: CommunityMessageListPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }

        // Every property is written, including a null count; whether that null appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("recent_content_amount")
        this.recentCommunityCountAdapter.toJson(writer, value.recentCommunityCount)

        writer.name("content_list")
        this.communityMessagesAdapter.toJson(writer, value.communityMessages)

        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }
}
