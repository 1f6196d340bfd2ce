/*
 * Converts FilterOption.Range to and from a JSON object with the keys title, min_value and
 * max_value. Reading walks the object once, keeps the last value seen for each known key, skips
 * unknown keys and records in a bit mask which defaulted bounds appeared. When both bounds
 * appeared it calls the Range constructor directly. Otherwise it uses Kotlin's defaults
 * constructor, found by reflection and cached, so each absent bound takes its declared default.
 * Writing names all three keys in a fixed order.
 */
package com.netease.huajia.unified_filter.model

import com.netease.huajia.unified_filter.model.FilterOption.Range
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FilterOption_RangeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Range>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "min_value",
      "max_value")

  private val titleAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val doubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "minValue")

  /**
   * Volatile makes a constructor looked up on one thread visible to the others; a race between
   * threads only repeats the lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<Range>? = null

  override fun fromJson(reader: JsonReader): Range {
    reader.beginObject()
    var title: String? = null
    var minValue: Double? = null
    var maxValue: Double? = null
    // Bit 0 stands for title, which has no default, bit 1 for minValue and bit 2 for maxValue. All
    // bits start set, meaning "use the default".
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for title fails here, while an absent title fails after the
          // loop.
          title = titleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
        }
        1 -> {
          // An explicit null is accepted for either bound because doubleAdapter is nullable.
          minValue = doubleAdapter.fromJson(reader)
          // minValue was present, so clear its default bit in mask0.
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          maxValue = doubleAdapter.fromJson(reader)
          // maxValue was present, so clear its default bit in mask0.
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    val localConstructor: Constructor<Range>
    val result: Range
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both bounds were in the JSON. If only
    // min_value was present, the mask is 0xfffffffd and the reflective branch runs instead.
    if (mask0 == 0xfffffff9.toInt()) {
      // Every property with a default value was read from JSON, so the primary
      // constructor can be used without reflection.
      result = Range(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          minValue = minValue,
          maxValue = maxValue
      )
    } else {
      localConstructor = cachedConstructor ?:
          Range::class.java.getDeclaredConstructor(String::class.java, Double::class.javaObjectType,
              Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { cachedConstructor = it }
      if (title == null) {
        throw Util.missingProperty("title", "title", reader)
      }
      // Each set bit in mask0 makes this constructor replace the passed argument with its declared
      // default, so the null held for an absent bound becomes the default value.
      result = localConstructor.newInstance(
          title,
          minValue,
          maxValue,
          mask0,
          /* DefaultConstructorMarker */null
      )
    }

    return result
  }

  override fun toJson(writer: JsonWriter, value_: Range?) {
    if (value_ == null) {
      // A null Range is rejected; callers that need to write null must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("min_value")
    doubleAdapter.toJson(writer, value_.minValue)
    writer.name("max_value")
    doubleAdapter.toJson(writer, value_.maxValue)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FilterOption.Range").append(')') }
}
