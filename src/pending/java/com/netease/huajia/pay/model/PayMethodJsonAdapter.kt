package com.netease.huajia.pay.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Converts PayMethod to and from JSON. fromJson matches keys against options by index and skips
 * unknown keys. method and title must be present and non-null, while icon and valid may be absent
 * or null. toJson writes all four names in a fixed order. One String adapter serves both method
 * and title, and another serves icon. All of them are resolved from Moshi at construction.
 */
public class PayMethodJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PayMethod>() {
  /**
   * The index positions here must match the when branches 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("method", "title", "icon",
      "valid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "icon")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "valid")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PayMethod").append(')') }

  public override fun fromJson(reader: JsonReader): PayMethod {
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    var valid: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a required field fails right away, and a later duplicate key
            // overwrites an earlier value.
            type = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "method", reader)
        }
        1 -> {
            title = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("title", "title", reader)
        }
        2 -> icon = nullableStringAdapter.fromJson(reader)
        3 -> valid = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields that are still unset after the object ends throw missingProperty, naming
    // both the Kotlin name and the JSON name.
    return PayMethod(
        type = type ?: throw Util.missingProperty("type", "method", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon,
        valid = valid
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PayMethod?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("method")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("valid")
    booleanAdapter.toJson(writer, value_.valid)
    writer.endObject()
  }
}
