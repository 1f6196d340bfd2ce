/*
 * Reads and writes FeedEditorRouter.FeedItem.Content as a JSON object whose only known key is
 * "text", with the value handled by Moshi's String adapter. Reading skips any other key and
 * accepts an object without "text", while writing always emits the "text" key.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

public class FeedEditorRouter_FeedItem_ContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FeedEditorRouter.FeedItem.Content>() {
  /**
   * Index 0 of these options matches "text". selectName returns -1 for any other key, which the
   * read loop skips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): FeedEditorRouter.FeedItem.Content {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "text" appears more than once, each occurrence overwrites the last, so the final
        // value wins.
        0 -> text = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When "text" never appeared, text is still null here and is passed to Content unchanged, with
    // no missing-property error.
    return FeedEditorRouter.FeedItem.Content(
        text = text
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: FeedEditorRouter.FeedItem.Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("FeedEditorRouter.FeedItem.Content").append(')') }
}
