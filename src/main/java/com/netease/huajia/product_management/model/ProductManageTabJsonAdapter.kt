/*
 * Converts ProductManageTab to and from JSON by hand. fromJson collects each known key into a
 * local, skips unknown keys and builds the object after the closing brace, while toJson writes the
 * four keys in a fixed order. The key strings in options match the @Json names on the data class,
 * and their positions are the indices tested in fromJson.
 */
package com.netease.huajia.product_management.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.tab.OrderDetailTab

public class ProductManageTabJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductManageTab>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "icon", "dark_icon",
      "value")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Serves both icon and dark_icon, since both are plain nullable strings.
   */
  private val iconAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  private val typeAdapter: JsonAdapter<OrderDetailTab?> =
      moshi.adapter(OrderDetailTab::class.java, emptySet(), "type")

  public override fun fromJson(reader: JsonReader): ProductManageTab {
    var title: String? = null
    var icon: String? = null
    var iconDark: String? = null
    var type: OrderDetailTab? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other name; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for title fails here, while a missing title fails later when the
          // object is built.
          title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        1 -> {
          icon = iconAdapter.fromJson(reader)
        }
        2 -> {
          iconDark = iconAdapter.fromJson(reader)
        }
        3 -> {
          type = typeAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductManageTab(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        icon = icon,
        iconDark = iconDark,
        type = type
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductManageTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("icon")
    iconAdapter.toJson(writer, value_.icon)
    writer.name("dark_icon")
    iconAdapter.toJson(writer, value_.iconDark)
    writer.name("value")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProductManageTab").append(')') }
}
