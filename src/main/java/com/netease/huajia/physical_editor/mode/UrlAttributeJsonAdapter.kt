/*
 * Reads and writes UrlAttribute, whose dpi may be absent from the JSON and then takes the
 * constructor default of 300. fromJson records in a bit mask whether dpi was read. It then calls
 * either the plain constructor or, through reflection, the defaults constructor, which it caches
 * in constructorRef. toJson writes all three keys.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UrlAttributeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UrlAttribute>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width",
      "height",
      "dpi")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  @Suppress("MISSING_DEPENDENCY_CLASS", "MISSING_DEPENDENCY_SUPERCLASS")
  override fun fromJson(reader: JsonReader): UrlAttribute {
    var width: Int? = null
    var height: Int? = null
    var dpi: Int? = 0
    // All bits start set; bit 2 (value 4) stands for dpi and is cleared once dpi is read, so -1
    // means dpi was absent and 0xfffffffb (-5) means it was given.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
        }
        1 -> {
          height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
              reader)
        }
        2 -> {
          dpi = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dpi", "dpi", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"width":100,"height":50} leaves mask0 at -1, so the else branch runs and dpi
    // becomes 300; adding "dpi":72 takes this branch, where dpi is non-null because only its read
    // clears the bit.
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      UrlAttribute(
          width = width ?: throw Util.missingProperty("width", "width", reader),
          height = height ?: throw Util.missingProperty("height", "height", reader),
          dpi = dpi!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<UrlAttribute> = this.constructorRef ?:
          UrlAttribute::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the defaults constructor's layout: the three values, then the mask,
      // whose set bit 2 makes it use 300 for dpi, then null for the marker parameter.
      localConstructor.newInstance(
          width ?: throw Util.missingProperty("width", "width", reader),
          height ?: throw Util.missingProperty("height", "height", reader),
          dpi,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UrlAttribute?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("dpi")
    intAdapter.toJson(writer, value_.dpi)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UrlAttribute").append(')') }

  /**
   * Volatile so that a constructor cached by one thread is visible to the others; two threads that
   * race may both look it up, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UrlAttribute>? = null
}
