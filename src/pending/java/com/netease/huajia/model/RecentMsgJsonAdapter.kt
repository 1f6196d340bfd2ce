/*
 * Converts a RecentMsg to and from a JSON object with the keys content, status, id and add_time,
 * reading with Moshi's JsonReader and writing with JsonWriter. fromJson gathers each key into a
 * nullable local and builds the object only after the closing brace, so every key must be present
 * and none may be JSON null. toJson writes the same four keys in a fixed order, and the time
 * property is stored under add_time.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecentMsgJsonAdapter(moshi: Moshi) : JsonAdapter<RecentMsg>() {

  /**
   * The order of this list sets the when branches below: 0 is content, 1 is status, 2 is id and 3
   * is add_time.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("content", "status", "id", "add_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * Both status and id use this adapter to read and write their Int values.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "status")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "time")

  override fun fromJson(reader: JsonReader): RecentMsg {
    reader.beginObject()
    var content: String? = null
    var status: Int? = null
    var id: Int? = null
    var time: Long? = null
    while (reader.hasNext()) {
      // If a key appears twice, the second value overwrites the first, so the last one wins;
      // selectName returns -1 for any key not in options.
      when (reader.selectName(options)) {
        0 -> {
          content = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'content' was null at ${reader.path}")
        }
        1 -> {
          status = intAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
        }
        2 -> {
          id = intAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        }
        3 -> {
          time = longAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and fails here; for example,
    // {"content":"a","status":1,"id":2} throws because 'time' is missing.
    return RecentMsg(
        content = content
            ?: throw JsonDataException("Required property 'content' missing at ${reader.path}"),
        status = status
            ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: RecentMsg?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("add_time")
    longAdapter.toJson(writer, value.time)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RecentMsg)"
}
