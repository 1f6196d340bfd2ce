/*
 * Maps the emoji JSON object to FeedCommentEmoji and back. Six keys are matched by their position
 * in the options table. Each value goes through one of three shared nested adapters, chosen by
 * type. Unknown keys are skipped, and any key that is not seen leaves its field null. toJson
 * writes all six keys in table order and refuses a null emoji.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.netease.huajia.im_base.model.emoji.MemeEmojiType

import java.io.IOException

internal class FeedCommentEmojiJsonAdapter(moshi: Moshi) : JsonAdapter<FeedCommentEmoji>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("width", "height", "mime_type", "url", "emoji_id", "emoji_type")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter rather than the primitive int one,
     * which matches the nullable fields. This one instance reads both width and height.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    /**
     * One String adapter serves mime_type, url and emoji_id. The name passed is that of the first
     * field using it.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mimeType")

    private val emojiTypeAdapter: JsonAdapter<MemeEmojiType?> =
        moshi.adapter(MemeEmojiType::class.java, emptySet(), "emojiType")

    /**
     * Capacity 38 = 21 for the "GeneratedJsonAdapter(" prefix + 16 for "FeedCommentEmoji" + 1 for
     * ')'.
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("FeedCommentEmoji").append(')') }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FeedCommentEmoji {
        var width: Int? = null
        var height: Int? = null
        var mimeType: String? = null
        var url: String? = null
        var emojiId: String? = null
        var emojiType: MemeEmojiType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 when the key is not listed;
            // for example, "url" gives 3. If keys are added, the branch numbers must follow that
            // order.
            when (reader.selectName(options)) {
                0 ->
                    width = integerAdapter.fromJson(reader)

                1 ->
                    height = integerAdapter.fromJson(reader)

                2 ->
                    mimeType = stringAdapter.fromJson(reader)

                3 ->
                    url = stringAdapter.fromJson(reader)

                4 ->
                    emojiId = stringAdapter.fromJson(reader)

                5 ->
                    emojiType = emojiTypeAdapter.fromJson(reader)

                -1 -> {
                    // Both the name and the value are consumed so the reader stays on the next
                    // key, even when the unknown value is a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedCommentEmoji(
            width = width,
            height = height,
            mimeType = mimeType,
            url = url,
            emojiId = emojiId,
            emojiType = emojiType
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FeedCommentEmoji?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        integerAdapter.toJson(writer, value_.width)
        writer.name("height")
        integerAdapter.toJson(writer, value_.height)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("emoji_id")
        stringAdapter.toJson(writer, value_.emojiId)
        writer.name("emoji_type")
        emojiTypeAdapter.toJson(writer, value_.emojiType)
        writer.endObject()
    }
}
