/*
 * Reads and writes a RemoteZalvaTro as a JSON object with two required string keys, "id" and
 * "name". fromJson walks the object once and fills one local per key it recognises, skipping any
 * other key. Both keys must be present and non-null, or it throws. toJson writes the same two keys
 * in the same order.
 */
package com.netease.huajia.cooperated_buyer_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RemoteZalvaTroJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RemoteZalvaTro>() {
  /**
   * The position of each name is what selectName returns: 0 for "id", 1 for "name", and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  /**
   * One String adapter serves both keys. It gives null for a JSON null, which fromJson turns into
   * an unexpectedNull error for that key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun fromJson(reader: JsonReader): RemoteZalvaTro {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so missingProperty throws and names that
    // key; for example {"id":"7"} fails on "name".
    return RemoteZalvaTro(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RemoteZalvaTro?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RemoteZalvaTro").append(')') }
}
