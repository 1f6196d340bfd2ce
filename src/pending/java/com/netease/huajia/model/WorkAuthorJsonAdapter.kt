/*
 * Reads and writes WorkAuthor as a JSON object whose uid, name and avatar are all strings.
 * fromJson accepts the three keys in any order and skips other keys. It throws JsonDataException
 * if any of the three is null or absent, and toJson writes them in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WorkAuthorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WorkAuthor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar")

  /**
   * A single non-null string adapter serves all three keys because they share one type.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "uid")

  override fun fromJson(reader: JsonReader): WorkAuthor {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key is repeated in the input, the later value overwrites the earlier one, so only the
      // last reaches the result.
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")

        2 -> avatar = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'avatar' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WorkAuthor(
        uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        avatar = avatar ?: throw JsonDataException("Required property 'avatar' missing at ${reader.path}")
    )
  }

  /**
   * Throws on a null WorkAuthor; wrap this adapter with nullSafe() to write JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value: WorkAuthor?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.endObject()
  }

  /**
   * 38 is just the initial capacity of the builder.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WorkAuthor").append(')')
  }
}
