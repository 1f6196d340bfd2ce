/*
 * Reads and writes CommonReplyPayload with Moshi. Every key is optional, so a missing or null key
 * never makes fromJson throw: absent keys leave their properties null and unknown keys are
 * skipped. toJson writes all four keys back in table order.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CommonReplyPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommonReplyPayload>() {
  /**
   * selectName indices 0 to 3 follow this order, so limit is 2 and content_length is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reply_list", "guide_desc",
      "limit", "content_length")

  /**
   * Parameterized as List<String>, so reply_list is read as a JSON array of strings.
   */
  private val commonReplyListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "commonReplyList")

  private val guideDescAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "guideDesc")

  /**
   * Boxed Int adapter shared by limit and content_length, so both accept null.
   */
  private val integerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "maxNumberOfReplies")

  override fun fromJson(reader: JsonReader): CommonReplyPayload {
    reader.beginObject()
    var commonReplyList: List<String>? = null
    var guideDesc: String? = null
    var maxNumberOfReplies: Int? = null
    var replyContentLengthMaxCodePoint: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          commonReplyList = commonReplyListAdapter.fromJson(reader)
        }

        1 -> {
          guideDesc = guideDescAdapter.fromJson(reader)
        }

        2 -> {
          maxNumberOfReplies = integerAdapter.fromJson(reader)
        }

        3 -> {
          replyContentLengthMaxCodePoint = integerAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

      }
    }
    reader.endObject()
    // {"limit": 5} yields maxNumberOfReplies 5 with every other property null; {} yields a payload
    // with all properties null.
    return CommonReplyPayload(
      commonReplyList = commonReplyList,
      guideDesc = guideDesc,
      maxNumberOfReplies = maxNumberOfReplies,
      replyContentLengthMaxCodePoint = replyContentLengthMaxCodePoint,
    )
  }

  /**
   * A null payload is refused. Null properties go to nullable adapters, so whether their keys
   * appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: CommonReplyPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reply_list")
    commonReplyListAdapter.toJson(writer, value_.commonReplyList)
    writer.name("guide_desc")
    guideDescAdapter.toJson(writer, value_.guideDesc)
    writer.name("limit")
    integerAdapter.toJson(writer, value_.maxNumberOfReplies)
    writer.name("content_length")
    integerAdapter.toJson(writer, value_.replyContentLengthMaxCodePoint)
    writer.endObject()
  }

  /**
   * 40 is 21 + 18 + 1, the exact length of the result.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("CommonReplyPayload").append(')')
  }
}
