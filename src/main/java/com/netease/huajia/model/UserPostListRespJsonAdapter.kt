/*
 * Reads and writes UserPostListResp as a JSON object whose count is a number and whose posts array
 * fills the postList property. fromJson loops over the keys in any order into nullable locals and
 * hands each array element to Moshi's Post adapter. It checks for missing keys only when
 * constructing, and toJson writes both keys, count first.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [UserPostListResp].
 */
public class UserPostListRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserPostListResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "posts")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "count")

  /**
   * The parameterized List of Post keeps the element type for Moshi, which a bare List class would
   * lose to erasure.
   */
  private val postListAdapter: JsonAdapter<List<Post>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Post::class.java), emptySet(), "postList")

  public override fun fromJson(reader: JsonReader): UserPostListResp {
      reader.beginObject()
      var count: Long? = null
      var postList: List<Post>? = null
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // skipValue discards a whole nested value, so an unknown array or object leaves
                  // the reader at the next key.
                  reader.skipValue()
              }
              // A null count throws here rather than falling back to a default, because count is a
              // non-null Long.
              0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
              1 -> postList = postListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postList", "posts", reader)
              else -> Unit // no-op
          }
      }
      reader.endObject()
      return com.netease.huajia.model.UserPostListResp(
          count = count ?: throw Util.missingProperty("count", "count", reader),
          postList = postList ?: throw Util.missingProperty("postList", "posts", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value_: UserPostListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    longAdapter.toJson(writer, value_.count)
    writer.name("posts")
    postListAdapter.toJson(writer, value_.postList)
    writer.endObject()
  }

  /**
   * 38 matches the result length: 21 prefix characters, 16 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("UserPostListResp").append(')') }
}
