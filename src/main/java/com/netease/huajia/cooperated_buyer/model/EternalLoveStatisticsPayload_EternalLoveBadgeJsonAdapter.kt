/*
 * Reads and writes the badge entry of the statistics payload as a JSON object with the keys
 * "badge", "days" and "title", where "badge" holds the detail property. Moshi supplies one adapter
 * per field type at construction. fromJson matches each name to an index through the options table
 * and passes its value to that field's adapter. It builds the object only after the closing brace,
 * so a missing field fails with an error naming both the property and the JSON key. toJson writes
 * the three keys in a fixed order.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EternalLoveStatisticsPayload_EternalLoveBadgeJsonAdapter(moshi: Moshi) : JsonAdapter<EternalLoveStatisticsPayload.EternalLoveBadge>() {
  /**
   * The position of each name sets the index that fromJson switches on (badge 0, days 1, title 2),
   * so this list and those branches must be reordered together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badge", "days", "title")

  private val detailAdapter: JsonAdapter<AchievementBadgeDetail> =
      moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "detail")

  private val daysAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "days")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  public override fun fromJson(reader: JsonReader): EternalLoveStatisticsPayload.EternalLoveBadge {
    var detail: AchievementBadgeDetail? = null
    var days: Int? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the keys throws at once instead of leaving the field unset; the
        // property name comes first and the JSON key second.
        0 -> detail = detailAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("detail", "badge", reader)
        1 -> days = daysAdapter.fromJson(reader) ?: throw Util.unexpectedNull("days", "days",
            reader)
        2 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the value as well as the name leaves the reader on the next name, so unknown
          // keys such as "extra": {...} are skipped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value has replaced the earlier one, and any key that never
    // appeared throws here.
    return EternalLoveStatisticsPayload.EternalLoveBadge(
        detail = detail ?: throw Util.missingProperty("detail", "badge", reader),
        days = days ?: throw Util.missingProperty("days", "days", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EternalLoveStatisticsPayload.EternalLoveBadge?) {
    // A null value is rejected here; writing a JSON null requires the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("badge")
    detailAdapter.toJson(writer, value_.detail)
    writer.name("days")
    daysAdapter.toJson(writer, value_.days)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.endObject()
  }

  /**
   * The capacity 67 matches the output exactly: 21 characters of prefix, 45 of type name and one
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("EternalLoveStatisticsPayload.EternalLoveBadge")
      append(')') }
}
