/*
 * Converts EPayParam to and from JSON with Moshi, using a nullable adapter for orderId and a
 * separate String adapter for outerAccountId. fromJson enforces the required field twice: once
 * when the key is present with a null value, and again after the object ends if the key never
 * appeared.
 */
package com.netease.huajia.pay.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EPayParamJsonAdapter(moshi: Moshi) : JsonAdapter<EPayParam>() {
  public override fun fromJson(reader: JsonReader): EPayParam {
    reader.beginObject()
    var orderId: String? = null
    var outerAccountId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown property: skip its name and value
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> orderId = nullableStringAdapter.fromJson(reader)
        1 -> {
          outerAccountId = stringAdapter.fromJson(reader)
          // A present but null outerAccountId throws at once, e.g. {"outerAccountId": null},
          // rather than falling through to the missing-property check.
          outerAccountId ?: throw Util.unexpectedNull("outerAccountId", "outerAccountId", reader)
        }
      }
    }
    reader.endObject()
    // This runs after endObject, so every key has been seen. Input {"orderId":"1"} throws here as
    // a missing property.
    outerAccountId ?: throw Util.missingProperty("outerAccountId", "outerAccountId", reader)
    return EPayParam(orderId, outerAccountId)
  }

  public override fun toJson(writer: JsonWriter, value_: EPayParam?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    nullableStringAdapter.toJson(writer, value_.orderId)
    writer.name("outerAccountId")
    // outerAccountId is non-null in Kotlin, so it is always written with a string value.
    stringAdapter.toJson(writer, value_.outerAccountId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("EPayParam").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("orderId", "outerAccountId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "orderId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "outerAccountId")
}
