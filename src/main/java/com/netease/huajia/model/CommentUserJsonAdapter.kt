/*
 * Converts CommentUser to and from JSON with Moshi. fromJson reads the four keys in any order and
 * skips unknown ones. It requires uid, avatar and name to be present and non-null, while
 * "following" may be absent or null. toJson always writes all four keys, putting isMyFan under
 * "following".
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class CommentUserJsonAdapter(moshi: Moshi) : JsonAdapter<CommentUser>() {
  /**
   * selectName returns the index in this list, which the when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "avatar", "name",
      "following")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Uses the boxed Boolean type so JSON null can be read and written for isMyFan.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isMyFan")

  override fun fromJson(reader: JsonReader): CommentUser {
    var _reader = reader
    _reader.beginObject()
    var uid: String? = null
    var avatar: String? = null
    var name: String? = null
    var isMyFan: Boolean? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(this.options)) {
        0 -> {
          uid = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("uid", "uid", _reader)
        }
        1 -> {
          avatar = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("avatar", "avatar", _reader)
        }
        2 -> {
          name = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("name", "name", _reader)
        }
        // No null check here, so an absent or null "following" leaves isMyFan as null.
        3 -> isMyFan = this.nullableBooleanAdapter.fromJson(_reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
        else -> {
        }
      }
    }
    _reader.endObject()
    // A missing required key throws missingProperty naming both the property and its JSON key.
    return CommentUser(uid ?: throw Util.missingProperty("uid", "uid", _reader), avatar ?:
        throw Util.missingProperty("avatar", "avatar", _reader), name ?: throw Util.missingProperty(
        "name", "name", _reader), isMyFan)
  }

  override fun toJson(writer: JsonWriter, value: CommentUser?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    this.stringAdapter.toJson(writer, value.uid)
    writer.name("avatar")
    this.stringAdapter.toJson(writer, value.avatar)
    writer.name("name")
    this.stringAdapter.toJson(writer, value.name)
    writer.name("following")
    this.nullableBooleanAdapter.toJson(writer, value.isMyFan)
    writer.endObject()
  }

  override fun toString(): String {
    // 33 is the length of "GeneratedJsonAdapter(CommentUser)": 21 + 11 + 1 characters.
    return buildString(33) {
      append("GeneratedJsonAdapter(").append("CommentUser").append(')')
    }
  }
}
