/*
 * Converts between a JSON object and PostSearchPayload, using a Moshi-supplied list adapter for
 * the posts. fromJson skips every key except "post_list" and requires that key to be present and
 * non-null.
 */
package com.netease.huajia.search_topic.model

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PostSearchPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostSearchPayload>() {
  /**
   * "post_list" is index 0, which is what the when branch in fromJson matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("post_list")

  private val postListAdapter: JsonAdapter<List<UserPost>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserPost::class.java), emptySet(),
      "postList")

  override fun fromJson(reader: JsonReader): PostSearchPayload {
    var postList: List<UserPost>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null "post_list" is rejected here. An empty array [] is accepted and
          // gives an empty list.
          postList = postListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postList",
              "post_list", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "post_list" never appeared, postList is still null and a missing-property error is
    // thrown.
    return PostSearchPayload(
        postList = postList ?: throw Util.missingProperty("postList", "post_list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PostSearchPayload?) {
    // Null input is refused. Nullable use requires nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("post_list")
    postListAdapter.toJson(writer, value_.postList)
    writer.endObject()
  }

  /**
   * 39 equals 21 + 17 + 1, sized exactly for the result.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PostSearchPayload").append(')') }
}
