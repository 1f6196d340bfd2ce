/*
 * Converts FolderCreated to and from a JSON object with one string key, "id". fromJson skips any
 * other key together with its value. If "id" repeats, the last one wins. A null or absent "id"
 * throws. toJson writes only the "id" key.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class FolderCreatedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FolderCreated>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  override fun fromJson(reader: JsonReader): FolderCreated {
    var id: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FolderCreated(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  /**
   * A null instance throws instead of writing JSON null. Wrapping this adapter with nullSafe()
   * handles null before this method is reached.
   */
  override fun toJson(writer: JsonWriter, value_: FolderCreated?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * 35 = 21 prefix characters + 13 for the type name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FolderCreated").append(')') }
}
