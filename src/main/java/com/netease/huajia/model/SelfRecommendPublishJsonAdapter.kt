/*
 * Reads and writes SelfRecommendPublish as a JSON object with six keys. The required fields
 * content, type_tag and images are checked both when their value is null and when their key is
 * missing. begin_date, end_date and price are copied through unchecked, so a JSON null and an
 * absent key both leave them null. contentAdapter serves both content and images, and dateAdapter
 * serves both dates. toJson writes the six names in the same order as options.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SelfRecommendPublishJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SelfRecommendPublish>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "type_tag",
      "begin_date", "end_date", "price", "images")

  private val contentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * typeTagAdapter uses the primitive int type, so a JSON null yields no value and is rejected in
   * fromJson, whereas priceAdapter below uses the boxed Integer type so that null can be carried
   * through.
   */
  private val typeTagAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "typeTag")

  private val dateAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "beginDate")

  private val priceAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "price")

  public override fun fromJson(reader: JsonReader): SelfRecommendPublish {
    var content: String? = null
    var typeTag: Int? = null
    var beginDate: String? = null
    var endDate: String? = null
    var price: Int? = null
    var images: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> typeTag = typeTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeTag",
            "type_tag", reader)
        // No null check here: a JSON null, or a key that never appears, leaves the date null, and
        // the constructor accepts it.
        2 -> beginDate = dateAdapter.fromJson(reader)
        3 -> endDate = dateAdapter.fromJson(reader)
        4 -> price = priceAdapter.fromJson(reader)
        5 -> images = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
            "images", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SelfRecommendPublish(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        typeTag = typeTag ?: throw Util.missingProperty("typeTag", "type_tag", reader),
        beginDate = beginDate,
        endDate = endDate,
        price = price,
        images = images ?: throw Util.missingProperty("images", "images", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SelfRecommendPublish?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, `value`.content)
    writer.name("type_tag")
    typeTagAdapter.toJson(writer, `value`.typeTag)
    writer.name("begin_date")
    dateAdapter.toJson(writer, `value`.beginDate)
    writer.name("end_date")
    dateAdapter.toJson(writer, `value`.endDate)
    // For a null price the adapter writes a JSON null; whether the name then appears in the output
    // depends on the writer's serializeNulls setting.
    writer.name("price")
    priceAdapter.toJson(writer, `value`.price)
    writer.name("images")
    contentAdapter.toJson(writer, `value`.images)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SelfRecommendPublish").append(')')
  }
}
