/*
 * Converts FeedEditorRouter.FeedItem.Group to and from a JSON object whose "id" and "name" keys
 * are both required strings. One String adapter handles both fields. fromJson gathers values in a
 * loop and rejects an explicit JSON null as soon as it is read. It rejects an absent key only
 * after the whole object is consumed. toJson writes the keys in the fixed order id, then name.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class FeedEditorRouter_FeedItem_GroupJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FeedEditorRouter.FeedItem.Group>() {
  /**
   * Index 0 fills id and index 1 fills name. Any other key gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): FeedEditorRouter.FeedItem.Group {
    var id: String? = null
    var groupName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // unexpectedNull names the property and the JSON key, for example {"id":null}, and the
            // reader supplies the path for the message.
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          groupName = stringAdapter.fromJson(reader)
          if (groupName == null) {
            throw Util.unexpectedNull("name", "name", reader)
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
    // Missing keys are checked only after endObject. For {"id":"7"} the whole object is read
    // first, and the check then fails on "name".
    return FeedEditorRouter.FeedItem.Group(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = groupName ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: FeedEditorRouter.FeedItem.Group?) {
    if (value_ == null) {
      // A null value is refused outright. Callers that need a JSON null must use the nullSafe()
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("FeedEditorRouter.FeedItem.Group").append(')') }
}
