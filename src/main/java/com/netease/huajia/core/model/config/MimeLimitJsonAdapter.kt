/*
 * Reads and writes MimeLimit as a JSON object holding a string list under the key private. The
 * list adapter is requested from Moshi for the parameterized type List<String>, so element
 * conversion and array handling happen there, not in this class. fromJson scans the object once
 * and skips unknown names. It then requires that the key was seen with a non-null value.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MimeLimitJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MimeLimit>() {
  private val options: JsonReader.Options = JsonReader.Options.of("private")

  /**
   * Types.newParameterizedType keeps the String element type, which List::class.java alone would
   * lose to erasure.
   */
  private val privateMimeTypesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "privateMimeTypes")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("MimeLimit").append(')') }

  override fun fromJson(reader: JsonReader): MimeLimit {
    var privateMimeTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An empty array is accepted and yields an empty list; only a null value or a missing
          // key fails.
          privateMimeTypes = privateMimeTypesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("privateMimeTypes", "private", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MimeLimit(
        privateMimeTypes = privateMimeTypes ?:
            throw Util.missingProperty("privateMimeTypes", "private", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value: MimeLimit?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("private")
    privateMimeTypesAdapter.toJson(writer, value.privateMimeTypes)
    writer.endObject()
  }
}
