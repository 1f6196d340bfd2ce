/*
 * Reads a JSON object into a TextMarkup and writes one back. The ints type, start and len are
 * required and fail parsing when they are missing or null, while url and data may be absent. A bit
 * mask records which of url and data appeared. If both appeared, the plain constructor is called;
 * otherwise a constructor that fills in defaults is found by reflection and cached.
 */
package com.netease.huajia.core.model.text

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TextMarkupJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TextMarkup>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "start", "len", "url",
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<TextMarkup>? = null

  override fun fromJson(reader: JsonReader): TextMarkup? {
    var type: Int? = null
    var start: Int? = null
    var len: Int? = null
    var url: String? = null
    var data: String? = null
    // All bits start set. Bit 3 (0x8) stands for url and bit 4 (0x10) for data, and a bit that is
    // still set tells the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required int throws here, before the check for missing keys runs.
          type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
              reader)
        }
        2 -> {
          len = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("len", "len", reader)
        }
        3 -> {
          url = stringAdapter.fromJson(reader)
          // The bit is cleared even for an explicit JSON null, so null is passed instead of the
          // default; the default is null anyway.
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          data = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is true only when both bits were cleared. For example, if only url is present, mask0 is
    // 0x8.inv(), so the else branch runs and data takes its default.
    return if (mask0 == 0x18.inv()) {
      TextMarkup(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        start = start ?: throw Util.missingProperty("start", "start", reader),
        len = len ?: throw Util.missingProperty("len", "len", reader),
        url = url,
        data = data
      )
    } else {
      val localConstructorRef = constructorRef
      val constructorToUse =
          if (localConstructorRef == null) {
        // The types are three ints, two Strings, then the int mask and the marker argument that
        // the defaults constructor takes; mask0 is passed as the mask below.
        val paramTypes = arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
              TextMarkup::class.java.getDeclaredConstructor(*paramTypes)
            .also { constructorRef = it }
          } else {
            localConstructorRef
          }
      constructorToUse.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          start ?: throw Util.missingProperty("start", "start", reader),
          len ?: throw Util.missingProperty("len", "len", reader),
          url,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TextMarkup?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("start")
    intAdapter.toJson(writer, value.start)
    writer.name("len")
    intAdapter.toJson(writer, value.len)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("data")
    stringAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = buildString (32) {
      append("GeneratedJsonAdapter(").append("TextMarkup").append(')')
  }
}
