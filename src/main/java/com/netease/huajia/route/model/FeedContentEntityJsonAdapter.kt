/*
 * Converts FeedContentEntity to and from JSON with Moshi, mapping the JSON key url onto the uri
 * property. fromJson walks the object once, matches each key against options by index and keeps
 * each value in a local, then builds the entity after the object closes. toJson writes all six
 * keys in a fixed order. The enum, int and string adapters are fetched from Moshi once in the
 * constructor and reused on every call.
 */
package com.netease.huajia.route.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.message.types.MessageTargetType

public class FeedContentEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedContentEntity>() {
  /**
   * selectName returns the index of a name in this list, and that index picks a branch in
   * fromJson. The order here and the order of those branches must stay aligned.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "start", "len", "url",
      "data", "name")

  private val typeAdapter: JsonAdapter<MessageTargetType?> = moshi.adapter(MessageTargetType::class.java,
      emptySet(), "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "start")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uri")

  public override fun fromJson(reader: JsonReader): FeedContentEntity {
    var type: MessageTargetType? = null
    var start: Int? = null
    var len: Int? = null
    var uri: String? = null
    var `data`: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one. Keys that are not in
      // options are skipped together with their values.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> type = typeAdapter.fromJson(reader)
        1 -> {
          start = intAdapter.fromJson(reader)
          // An explicit null for start or len fails here. An absent key fails after the loop with
          // missingProperty. Both are required because the constructor takes a non-null Int.
          if (start == null) {
            throw Util.unexpectedNull("start", "start", reader)
          }
        }
        2 -> {
          len = intAdapter.fromJson(reader)
          if (len == null) {
            throw Util.unexpectedNull("len", "len", reader)
          }
        }
        3 -> uri = stringAdapter.fromJson(reader)
        4 -> `data` = stringAdapter.fromJson(reader)
        5 -> name = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return FeedContentEntity(
        type = type,
        start = start ?: throw Util.missingProperty("start", "start", reader),
        len = len ?: throw Util.missingProperty("len", "len", reader),
        uri = uri,
        data = `data`,
        name = name
    )
  }

  public override fun toJson(writer: JsonWriter, value: FeedContentEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("start")
    intAdapter.toJson(writer, value.start)
    writer.name("len")
    intAdapter.toJson(writer, value.len)
    writer.name("url")
    stringAdapter.toJson(writer, value.uri)
    writer.name("data")
    stringAdapter.toJson(writer, value.data)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FeedContentEntity").append(')')
  }
}
