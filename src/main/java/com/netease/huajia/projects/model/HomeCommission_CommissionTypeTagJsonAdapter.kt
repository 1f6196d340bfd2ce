/*
 * Converts a HomeCommission.CommissionTypeTag to and from a JSON object with two required text
 * keys, id and name, the kind of nested object read under HomeCommission's type key.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeCommission_CommissionTypeTagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeCommission.CommissionTypeTag>() {
  /**
   * Indices 0 and 1 here select the id and name branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = "GeneratedJsonAdapter(HomeCommission.CommissionTypeTag)"

  override fun fromJson(reader: JsonReader): HomeCommission.CommissionTypeTag {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for either key throws at once, while an absent key is caught later by
        // missingProperty; unknown keys are skipped. Example: {"id":"1","name":"x","extra":2}
        // gives CommissionTypeTag(id="1", name="x").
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
    // If both keys are missing, the error reports id, because it is checked first.
    return HomeCommission.CommissionTypeTag(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeCommission.CommissionTypeTag?) {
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
}
