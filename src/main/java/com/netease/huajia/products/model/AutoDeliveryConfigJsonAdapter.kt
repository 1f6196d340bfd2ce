/*
 * Reads and writes AutoDeliveryConfig as a JSON object with max_count and single_max_size keys.
 * fromJson stores each value in a nullable local as its key appears, in any order, and skips
 * unknown keys. It constructs the config after endObject, so both keys must be present and
 * non-null. toJson writes the keys in a fixed order through the same Int and Long adapters, both
 * built once from Moshi.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AutoDeliveryConfigJsonAdapter(
  moshi: Moshi)
  : JsonAdapter<AutoDeliveryConfig>(){

  /**
   * A name's position in this list is the index selectName returns: 0 for max_count, 1 for
   * single_max_size. Reordering the list requires changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("max_count",
      "single_max_size")

  private val uploadMaxCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "uploadMaxCount")

  private val maxSingleFileSizeAdapter: JsonAdapter<Long> =
       moshi.adapter(Long::class.java, emptySet(), "maxSingleFileSize")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AutoDeliveryConfig").append(')') }

  override fun fromJson(reader: JsonReader): AutoDeliveryConfig {
    var uploadMaxCount: Int? = null
    var maxSingleFileSize: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uploadMaxCount = uploadMaxCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "uploadMaxCount", "max_count", reader)
        1 -> maxSingleFileSize = maxSingleFileSizeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("maxSingleFileSize", "single_max_size", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave its value to be read as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key seen twice keeps its last value. A missing key throws missingProperty, naming both the
    // property and its JSON key.
    return AutoDeliveryConfig(
        uploadMaxCount = uploadMaxCount ?: throw Util.missingProperty("uploadMaxCount", "max_count",
            reader),
        maxSingleFileSize = maxSingleFileSize ?: throw Util.missingProperty("maxSingleFileSize",
            "single_max_size", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AutoDeliveryConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_count")
    uploadMaxCountAdapter.toJson(writer, value_.uploadMaxCount)
    writer.name("single_max_size")
    maxSingleFileSizeAdapter.toJson(writer, value_.maxSingleFileSize)
    writer.endObject()
  }
}
