/*
 * Reads and writes PostTopicResp as a JSON object with one "topics" key. The list itself is
 * handled by a Moshi adapter for List<PostTopic> that is looked up once when this adapter is
 * built. Reading fails if "topics" is absent or null, and any other key is skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PostTopicRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostTopicResp>() {
  /**
   * selectName returns the index of the name in this list, so 0 means "topics" and -1 means any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topics")

  private val listOfPostTopicAdapter: JsonAdapter<List<PostTopic>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostTopic::class.java), emptySet(), "topics")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PostTopicResp").append(')')
    }

  override fun fromJson(reader: JsonReader): PostTopicResp {
    var topics: List<PostTopic>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "topics" appears twice, the later value overwrites the earlier one.
        0 -> topics = listOfPostTopicAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("topics", "topics", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves topics null, so this throws instead of building the object.
    return PostTopicResp(
        topics = topics ?: throw Util.missingProperty("topics", "topics", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: PostTopicResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("topics")
    listOfPostTopicAdapter.toJson(writer, value_.topics)
    writer.endObject()
  }
}
