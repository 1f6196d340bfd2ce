/*
 * Converts IMAvatarFrameInfo to and from a JSON object with the keys accid and avatar_pendant.
 * Each string value goes through a String adapter taken from the Moshi instance. Reading fills
 * local variables key by key and builds the object only after the whole object is consumed.
 * Writing emits both keys in a fixed order.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IMAvatarFrameInfoJsonAdapter(moshi: Moshi) : JsonAdapter<IMAvatarFrameInfo>() {
  /**
   * The order of keys fixes the selectName results: 0 is accid, 1 is avatar_pendant, and -1 is any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accid", "avatar_pendant")

  private val nimAccountIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "nimAccountId")

  private val avatarFrameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  override fun toString(): String {
    // Capacity 39 matches the finished length: 21 + 17 + 1 characters.
    val description = StringBuilder(39).append("GeneratedJsonAdapter(").append("IMAvatarFrameInfo").
        append(')').toString()
    return description
  }


  override fun fromJson(reader: JsonReader): IMAvatarFrameInfo {
    var nimAccountId: String? = null
    var avatarFrame: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An accid that is present but null fails here. An absent accid fails when the object is
        // built below.
        0 -> nimAccountId = nimAccountIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nimAccountId", "accid", reader)
        // avatar_pendant may be null or absent; either way avatarFrame stays null.
        1 -> avatarFrame = avatarFrameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IMAvatarFrameInfo(
        nimAccountId = nimAccountId ?: throw Util.missingProperty("nimAccountId", "accid", reader),
        avatarFrame = avatarFrame
    )
  }

  override fun toJson(writer: JsonWriter, value_: IMAvatarFrameInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accid")
    nimAccountIdAdapter.toJson(writer, value_.nimAccountId)
    writer.name("avatar_pendant")
    avatarFrameAdapter.toJson(writer, value_.avatarFrame)
    writer.endObject()
  }
}
