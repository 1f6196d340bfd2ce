/*
 * Converts TopicPostListResp to and from a JSON object with count and posts keys, where the posts
 * key fills the postList property. fromJson reads the keys in any order, delegates each post to
 * the Post adapter that Moshi resolves, and builds the response after the object ends. toJson
 * writes count, then posts.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [TopicPostListResp].
 */
public class TopicPostListRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<TopicPostListResp>() {
  /**
   * Options hold the JSON keys, not property names, so index 1 matches posts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count", "posts")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "count")

  private val postListAdapter: JsonAdapter<List<Post>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Post::class.java), emptySet(), "postList")

  public override fun fromJson(reader: JsonReader): TopicPostListResp {
      reader.beginObject()
      var count: Long? = null
      var postList: List<Post>? = null
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
              // Errors report the property postList together with the JSON key posts.
              1 -> postList = postListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postList", "posts", reader)
              else -> Unit // no-op
          }
      }
      reader.endObject()
      // Construction happens only after endObject, so a missing key is detected once the whole
      // object has been read.
      return com.netease.huajia.model.TopicPostListResp(
          count = count ?: throw Util.missingProperty("count", "count", reader),
          postList = postList ?: throw Util.missingProperty("postList", "posts", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value_: TopicPostListResp?) {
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
   * 39 is the exact length: 21 prefix characters, 17 for the class name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TopicPostListResp").append(')') }
}
