/*
 * Converts the satisfaction survey object between JSON and SatisfactionSurvey: a title string, an
 * icon string and an options array of MenuItem. The strings share one adapter, while the array
 * goes through a list adapter that hands each element to Moshi's MenuItem adapter. All three
 * properties are optional, and unknown keys are skipped.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OrderDetailExtras_SatisfactionSurveyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetailExtras.SatisfactionSurvey>() {
  /**
   * This field shares its name with the options key, the options property and a local in fromJson,
   * which is why fromJson must write this.options.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "icon", "options")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Built from a List of MenuItem type so Moshi supplies its collection adapter. An empty JSON
   * array gives an empty list, while a missing key or JSON null leaves the property null.
   */
  private val menuItemListAdapter: JsonAdapter<List<MenuItem>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, MenuItem::class.java),
      emptySet(), "options")

  override fun fromJson(reader: JsonReader): OrderDetailExtras.SatisfactionSurvey {
    reader.beginObject()
    var title: String? = null
    var icon: String? = null
    var options: List<MenuItem>? = null
    while (reader.hasNext()) {
      // this.options names the key table; the bare name here would resolve to the local
      // List<MenuItem>? declared above.
      when (reader.selectName(this.options)) {
        0 -> title = stringAdapter.fromJson(reader)
        1 -> icon = stringAdapter.fromJson(reader)
        2 -> options = menuItemListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderDetailExtras.SatisfactionSurvey(
        title = title,
        icon = icon,
        options = options
    )
  }

  /**
   * Writes title, icon and options in that order, with the options list written element by element
   * through the list adapter.
   */
  override fun toJson(writer: JsonWriter, value: OrderDetailExtras.SatisfactionSurvey?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("options")
    menuItemListAdapter.toJson(writer, value.options)
    writer.endObject()
  }

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("OrderDetailExtras.SatisfactionSurvey").append(')')
      }
}
