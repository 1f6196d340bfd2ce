/*
 * Reads and writes a SelfRecommendTypeTagList as a JSON object with one required "type_tag" array,
 * passing the elements to a List<SelfRecommendTypeTag> adapter taken from the Moshi instance.
 * fromJson records the field while scanning names and builds the object only after endObject, and
 * toJson writes the same single key back.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SelfRecommendTypeTagListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelfRecommendTypeTagList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type_tag")

  private val typeTagsAdapter: JsonAdapter<List<SelfRecommendTypeTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SelfRecommendTypeTag::class.java),
      emptySet(), "typeTags")

  /**
   * Capacity 46 is the exact output length: 21 for the prefix, 24 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SelfRecommendTypeTagList").append(')') }

  override fun fromJson(reader: JsonReader): SelfRecommendTypeTagList {
    var typeTags: List<SelfRecommendTypeTag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> typeTags = typeTagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeTags",
            "type_tag", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws here, after the whole object is consumed, while an explicit JSON null
    // has already thrown inside the loop.
    return SelfRecommendTypeTagList(
        typeTags = typeTags ?: throw Util.missingProperty("typeTags", "type_tag", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelfRecommendTypeTagList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type_tag")
    typeTagsAdapter.toJson(writer, value_.typeTags)
    writer.endObject()
  }

}
