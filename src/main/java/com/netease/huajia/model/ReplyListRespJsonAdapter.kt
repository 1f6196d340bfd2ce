/*
 * Moshi adapter for ReplyListResp that maps count, count_desc and sub_comments onto count,
 * countDesc and replyList. The list adapter is built once from a parameterized List<PostReply>
 * type, so element parsing goes to whatever adapter Moshi has for PostReply. Reading skips unknown
 * keys and requires all three known ones.
 */
package com.netease.huajia.model

import com.netease.huajia.post.model.PostReply
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReplyListRespJsonAdapter(moshi: Moshi) : JsonAdapter<ReplyListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "count_desc",
            "sub_comments")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "countDesc")

    /**
     * Types.newParameterizedType keeps the element type, which a raw List class would lose, so
     * Moshi can choose the PostReply adapter for each element.
     */
    private val replyListAdapter: JsonAdapter<List<PostReply>> =
            moshi.adapter<List<PostReply>>(Types.newParameterizedType(List::class.java,
            PostReply::class.java), emptySet(), "replyList")

    /**
     * 35 = the 21-character prefix + the 13-character class name + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ReplyListResp").append(')')
    }

    /**
     * All three keys are required: an explicit null throws unexpectedNull and absence throws
     * missingProperty. An empty array is accepted and gives an empty list.
     */
    override fun fromJson(reader: JsonReader): ReplyListResp {
        var count: Long? = null
        var countDesc: String? = null
        var replyList: List<PostReply>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                1 -> countDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "countDesc", "count_desc", reader)
                // The list adapter consumes the whole array, and a failure in any PostReply
                // element propagates out of this call.
                2 -> replyList = replyListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "replyList", "sub_comments", reader)
            }
        }
        reader.endObject()
        return ReplyListResp(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            countDesc = countDesc ?: throw Util.missingProperty("countDesc", "count_desc", reader),
            replyList = replyList ?: throw Util.missingProperty("replyList", "sub_comments",
                    reader)
        )
    }

    /**
     * Null input throws. Fields are written in options order, with the list written element by
     * element through replyListAdapter.
     */
    override fun toJson(writer: JsonWriter, value_: ReplyListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        longAdapter.toJson(writer, value_.count)
        writer.name("count_desc")
        stringAdapter.toJson(writer, value_.countDesc)
        writer.name("sub_comments")
        replyListAdapter.toJson(writer, value_.replyList)
        writer.endObject()
    }
}
