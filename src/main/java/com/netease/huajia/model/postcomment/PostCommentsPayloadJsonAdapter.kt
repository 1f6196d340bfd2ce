/*
 * Converts PostCommentsPayload to and from a JSON object with "count" and "comments", using child
 * adapters taken from Moshi once at construction. fromJson accepts keys in any order and skips
 * unknown ones, and both fields must be present and non-null. toJson writes both keys in a fixed
 * order.
 */
package com.netease.huajia.model.postcomment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PostCommentsPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostCommentsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "comments")

  private val countAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "count")

  private val commentsAdapter: JsonAdapter<List<PostComment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostComment::class.java),
      emptySet(), "comments")

  override fun fromJson(reader: JsonReader): PostCommentsPayload {
    var count: Long? = null
    var comments: List<PostComment>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws at once instead of being stored, because the payload's count is
        // non-null.
        0 -> count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        1 -> comments = commentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comments",
            "comments", reader)
        -1 -> {
          // selectName returns -1 for any name outside options. Skipping both the name and its
          // value leaves the reader at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key seen twice keeps its last value. A key never seen throws here, only after the whole
    // object has been read.
    return PostCommentsPayload(
        count = count ?: throw Util.missingProperty("count", "count", reader),
        comments = comments ?: throw Util.missingProperty("comments", "comments", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PostCommentsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    countAdapter.toJson(writer, value_.count)
    writer.name("comments")
    commentsAdapter.toJson(writer, value_.comments)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the 21-character prefix, plus the 19-character type name, plus the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PostCommentsPayload").append(')')
  }
}
