/*
 * Reads and writes OvsLabelsPayload as a JSON object with one labels key, handing the tag list to
 * an adapter that Moshi builds for List<Tag>.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.netease.huajia.tag.model.Tag

public class OvsLabelsPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OvsLabelsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("labels")

  /**
   * The parameterized type lets Moshi resolve the element adapter for Tag rather than treat the
   * list as raw.
   */
  private val listOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
      emptySet(), "labels")

  public override fun fromJson(reader: JsonReader): OvsLabelsPayload? {
    // A missing labels key leaves this null, so an empty object reads as a payload with null
    // labels.
    var labels: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> labels = listOfTagAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OvsLabelsPayload(
        labels = labels
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OvsLabelsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is written for every value, and the list adapter handles a null list.
    writer.name("labels")
    listOfTagAdapter.toJson(writer, value_.labels)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OvsLabelsPayload").append(')') }
}
