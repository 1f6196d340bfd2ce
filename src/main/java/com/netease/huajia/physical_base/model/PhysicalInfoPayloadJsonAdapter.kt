/*
 * Reads and writes PhysicalInfoPayload as a JSON object whose common_info key must hold a non-null
 * PhysicalInfo, which is delegated to the PhysicalInfo adapter from Moshi. Unlike the nested
 * types, this object fails to read when its value is missing or null.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhysicalInfoPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PhysicalInfoPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("common_info")

  private val physicalInfoAdapter: JsonAdapter<PhysicalInfo> = moshi.adapter(PhysicalInfo::class.java,
      emptySet(), "physicalInfo")

  public override fun fromJson(reader: JsonReader): PhysicalInfoPayload {
    var physicalInfo: PhysicalInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails at once with a JsonDataException that names both physicalInfo and
        // common_info.
        0 -> physicalInfo = physicalInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("physicalInfo", "common_info", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This runs only after the object closes; if common_info never appeared, the variable is still
    // null and reading throws.
    return PhysicalInfoPayload(
        physicalInfo = physicalInfo ?: throw Util.missingProperty("physicalInfo", "common_info",
            reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhysicalInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("common_info")
    physicalInfoAdapter.toJson(writer, value_.physicalInfo)
    writer.endObject()
  }

  /**
   * The initial capacity of 41 equals the output length: 21 + 19 + 1.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PhysicalInfoPayload").append(')') }
}
