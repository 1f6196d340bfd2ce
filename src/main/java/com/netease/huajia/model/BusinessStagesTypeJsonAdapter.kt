/*
 * Converts BusinessStagesType to and from a JSON object with the keys "title", "desc", "type" and
 * "steps". All four keys are required and may not be JSON null. fromJson collects the values in
 * nullable locals, and after endObject it throws missingProperty for the first absent one, checked
 * in the order title, desc, type, steps. Each step element is read and written by the
 * BusinessStage adapter that Moshi resolves for the list type.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BusinessStagesTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BusinessStagesType>() {
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BusinessStagesType").append(')') } 

  /**
   * Indices 0 to 3 select the branches of the when in fromJson, so this order must be kept.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "type", "steps")

  /**
   * Shared by both title and desc, since both are String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "type")

  /**
   * Parses each element of the "steps" array as a BusinessStage, so an error inside one step fails
   * the whole object.
   */
  private val stepsAdapter: JsonAdapter<List<BusinessStage>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, BusinessStage::class.java), emptySet(),
      "steps")


  public override fun fromJson(reader: JsonReader): BusinessStagesType {
    var title: String? = null
    var desc: String? = null
    var type: Int? = null
    var steps: List<BusinessStage>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc",
            reader)
        // If "type" appears more than once, the last value read wins.
        2 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        3 -> steps = stepsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps", "steps",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given the input {"title":"a","desc":"b","steps":[]}, title and desc pass, and type throws
    // missingProperty before steps is checked.
    return BusinessStagesType(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        desc = desc ?: throw Util.missingProperty("desc", "desc", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        steps = steps ?: throw Util.missingProperty("steps", "steps", reader)
    )
  }

  /**
   * Writes the four keys in declaration order, and writes steps as a JSON array.
   */
  public override fun toJson(writer: JsonWriter, value_: BusinessStagesType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("steps")
    stepsAdapter.toJson(writer, value_.steps)
    writer.endObject()
  }
}
