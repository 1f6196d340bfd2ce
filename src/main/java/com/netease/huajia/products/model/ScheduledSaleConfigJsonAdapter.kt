/*
 * Converts ScheduledSaleConfig to and from a JSON object with max_days and default_seconds_in_day.
 * fromJson collects the two values in any key order and ignores other keys. It then requires
 * max_days and lets the second value stay null. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduledSaleConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScheduledSaleConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("max_days",
      "default_seconds_in_day")

  /**
   * Uses the primitive int type, which matches the non-null maxDays property.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "maxDays")

  /**
   * Uses the boxed Long type, so a JSON null comes back as null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "defaultScheduledSaleSecsInDay")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ScheduledSaleConfig").append(')') }

  override fun fromJson(reader: JsonReader): ScheduledSaleConfig {
    var maxDays: Int? = null
    var defaultScheduledSaleSecsInDay: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A max_days that is present but null fails here; an absent max_days fails when the object
        // is built.
        0 -> maxDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxDays",
            "max_days", reader)
        1 -> defaultScheduledSaleSecsInDay = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"max_days": 7} yields maxDays 7 and a null default, while {} throws a
    // missing-property error for max_days.
    return ScheduledSaleConfig(
        maxDays = maxDays ?: throw Util.missingProperty("maxDays", "max_days", reader),
        defaultScheduledSaleSecsInDay = defaultScheduledSaleSecsInDay
    )
  }

  override fun toJson(writer: JsonWriter, value: ScheduledSaleConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_days")
    intAdapter.toJson(writer, value.maxDays)
    writer.name("default_seconds_in_day")
    longAdapter.toJson(writer, value.defaultScheduledSaleSecsInDay)
    writer.endObject()
  }
}
