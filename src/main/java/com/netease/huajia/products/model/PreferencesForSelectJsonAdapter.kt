/*
 * Moshi adapter for PreferencesForSelect. fromJson gathers fields into locals. id and name are
 * required and throw on a JSON null or a missing key, while style and default accept null. style
 * has a default value in the data class, so a bitmask records whether its key appeared. If it did,
 * the ordinary constructor is called. If not, the synthetic defaults constructor is found once by
 * reflection, cached, and called with the mask so Kotlin fills in the default. toJson always
 * writes all four keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.tag.PreferencesStyle
import java.lang.reflect.Constructor

class PreferencesForSelectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PreferencesForSelect>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "title", "style",
      "default")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val styleAdapter: JsonAdapter<PreferencesStyle?> = moshi.adapter(PreferencesStyle::class.java,
      emptySet(), "style")

  /**
   * The boxed Boolean type is used because defaultSelected is nullable. It has no default, so a
   * missing "default" key leaves it null and never touches the mask.
   */
  private val defaultSelectedAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "defaultSelected")

  /**
   * This caches the reflective lookup. The field is Volatile so one thread's result is seen by
   * others, and a race at worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PreferencesForSelect>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PreferencesForSelect").append(')') }

  override fun fromJson(reader: JsonReader): PreferencesForSelect {
    var id: Int? = null
    var name: String? = null
    var style: PreferencesStyle? = null
    var defaultSelected: Boolean? = null
    // All bits start at 1, meaning "use the default". Bit 2 (value 4) belongs to style, the third
    // constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val _v = intAdapter.fromJson(reader)
          if (_v == null) {
            throw Util.unexpectedNull("id", "value", reader)
          }
          id = _v
        }
        1 -> {
          val _v = stringAdapter.fromJson(reader)
          if (_v == null) {
            throw Util.unexpectedNull("name", "title", reader)
          }
          name = _v
        }
        2 -> {
          style = styleAdapter.fromJson(reader)
          // Clearing bit 2 gives -1 and 0xfffffffb = -5, which marks style as supplied. This
          // happens even when the JSON value is null, so an explicit null replaces the default.
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        3 -> {
          defaultSelected = defaultSelectedAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only style can be defaulted, so a mask equal to -5 means the style key was present.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PreferencesForSelect(
          id = id ?: throw Util.missingProperty("id", "value", reader),
          name = name ?: throw Util.missingProperty("name", "title", reader),
          style = style,
          defaultSelected = defaultSelected
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PreferencesForSelect> =
          this.constructorRef ?: PreferencesForSelect::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, PreferencesStyle::class.java,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here bit 2 of mask0 is still set, so the constructor uses style's declared default. The
      // trailing null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "value", reader),
          name ?: throw Util.missingProperty("name", "title", reader),
          style,
          defaultSelected,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PreferencesForSelect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.name("default")
    defaultSelectedAdapter.toJson(writer, value_.defaultSelected)
    writer.endObject()
  }
}
