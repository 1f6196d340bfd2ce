/*
 * Converts IxdeRixCreateResult to and from JSON using the keys result_code and result_code_desc.
 * Each value is handed to its own adapter obtained from Moshi.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.emoji.MemeUseResult

/**
 * Moshi adapter for IxdeRixCreateResult. Both fields are nullable, so a missing or null key
 * reads as null instead of throwing.
 */
class IxdeRixCreateResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IxdeRixCreateResult>() {
  /**
   * The order of the names here sets the indexes 0 and 1 that selectName returns in fromJson, so
   * the list and the cases must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result_code",
      "result_code_desc")

  /**
   * How a result_code value maps to MemeUseResult is decided by whatever adapter Moshi supplies
   * for that type.
   */
  private val resultCodeAdapter: JsonAdapter<MemeUseResult?> =
      moshi.adapter<MemeUseResult?>(MemeUseResult::class.java, emptySet(), "resultCode")

  private val resultCodeDescAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "resultCodeDesc")

  override fun fromJson(reader: JsonReader): IxdeRixCreateResult {
    var resultCode: MemeUseResult? = null
    var resultCodeDesc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> resultCode = this.resultCodeAdapter.fromJson(reader)
        1 -> resultCodeDesc = this.resultCodeDescAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array as a whole, which leaves the reader
          // positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IxdeRixCreateResult(
        resultCode = resultCode,
        resultCodeDesc = resultCodeDesc
    )
  }

  override fun toJson(writer: JsonWriter, value_: IxdeRixCreateResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are written in a fixed order, whatever order they were read in.
    writer.name("result_code")
    this.resultCodeAdapter.toJson(writer, value_.resultCode)
    writer.name("result_code_desc")
    this.resultCodeDescAdapter.toJson(writer, value_.resultCodeDesc)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("IxdeRixCreateResult").append(')')
  }
}
