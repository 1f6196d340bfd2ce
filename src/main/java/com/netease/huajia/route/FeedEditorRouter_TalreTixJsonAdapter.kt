/*
 * Maps FeedEditorRouter.TalreTix to a JSON object in which the property name travels under the key
 * "title". Both "id" and "title" are required strings that share one String adapter. fromJson
 * rejects an explicit null as soon as it is read and an absent key after the object closes. toJson
 * writes id first and then title, so its output reads back through fromJson.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class FeedEditorRouter_TalreTixJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FeedEditorRouter.TalreTix>() {
  /**
   * Index 1 is "title", and its value fills the name property. A JSON key called "name" is unknown
   * here and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): FeedEditorRouter.TalreTix {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            // Both the property name and the JSON key are passed, so the error shows the mismatch
            // between "name" and "title" for the reader's path.
            throw Util.unexpectedNull("name", "title", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedEditorRouter.TalreTix(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: FeedEditorRouter.TalreTix?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    // Writing under "title" rather than the property name keeps the output readable by this same
    // adapter.
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("FeedEditorRouter.TalreTix").append(')') }
}
