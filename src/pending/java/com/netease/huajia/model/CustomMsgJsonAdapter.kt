/*
 * Converts CustomMsg to and from a JSON object with six keys, using delegate adapters fetched once
 * from the Moshi instance given to the constructor. Reading walks the object key by key, keeps
 * each known value in a local, and then builds the message. Writing emits all six keys in a fixed
 * order. Only type is required and must not be null; the other five may be absent or null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CustomMsgJsonAdapter(moshi: Moshi) : JsonAdapter<CustomMsg>() {
  /**
   * selectName returns a key's position in this list, so this order must match the numbered
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "content", "type", "icon", "action", "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Reads data as whatever JSON value appears, so it may hold a map, list, string, number or
   * boolean.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "data")

  override fun fromJson(reader: JsonReader): CustomMsg {
    var title: String? = null
    var content: String? = null
    var type: String? = null
    var icon: String? = null
    var action: String? = null
    var data: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown name: skip the name and its value.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
        // A JSON null for type fails here, while a missing type fails later, when the object is
        // built. If a key repeats, its last value wins.
        2 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        3 -> icon = nullableStringAdapter.fromJson(reader)
        4 -> action = nullableStringAdapter.fromJson(reader)
        5 -> data = nullableAnyAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return CustomMsg(
        title = title,
        content = content,
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        icon = icon,
        action = action,
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value: CustomMsg?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value.action)
    writer.name("data")
    nullableAnyAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  /**
   * 31 is the exact length of GeneratedJsonAdapter(CustomMsg) and is used as the builder's initial
   * capacity.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("CustomMsg").append(')') }
}
