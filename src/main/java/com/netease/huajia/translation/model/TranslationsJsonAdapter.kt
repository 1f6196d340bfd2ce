/*
 * Reads and writes Translations as a JSON object keyed by language codes plus "source_lang", using
 * one nullable String adapter for all eight values. When source_lang is absent from the input, the
 * data class default must apply. fromJson therefore records which parameters were seen in a
 * bitmask, then either calls the constructor directly or uses the synthetic defaults constructor,
 * which is found once by reflection and cached.
 */
package com.netease.huajia.translation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TranslationsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Translations>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("en", "ja", "zh", "ko", "vi", "th", "zh-CHT", "source_lang")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "english")

  override fun fromJson(reader: JsonReader): Translations {
    // Starts with every bit set, meaning every parameter counts as defaulted; only bit 7, for
    // sourceLanguage, is ever cleared, since it is the only parameter with a default.
    var constructorDefaultMask = -1
    var english: String? = null
    var japanese: String? = null
    var chinese: String? = null
    var korean: String? = null
    var vietnamese: String? = null
    var thai: String? = null
    var traditionalChinese: String? = null
    var sourceLanguage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> english = stringAdapter.fromJson(reader)
        1 -> japanese = stringAdapter.fromJson(reader)
        2 -> chinese = stringAdapter.fromJson(reader)
        3 -> korean = stringAdapter.fromJson(reader)
        4 -> vietnamese = stringAdapter.fromJson(reader)
        5 -> thai = stringAdapter.fromJson(reader)
        6 -> traditionalChinese = stringAdapter.fromJson(reader)
        7 -> {
          sourceLanguage = stringAdapter.fromJson(reader)
          // 0xFFFFFF7F clears bit 7, the position of the eighth constructor parameter, marking
          // sourceLanguage as supplied even when its JSON value was null.
          constructorDefaultMask = constructorDefaultMask and 0xfffffF7F.toInt()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when source_lang was present, so all eight arguments are
    // known and the public constructor is enough; for example, input {"en":"hi"} leaves the mask
    // at -1 and takes the reflective path.
    return if (constructorDefaultMask == 0xfffffF7F.toInt()) {
      Translations(
          english = english,
          japanese = japanese,
          chinese = chinese,
          korean = korean,
          vietnamese = vietnamese,
          thai = thai,
          traditionalChinese = traditionalChinese,
          sourceLanguage = sourceLanguage
      )
    } else {
      // The synthetic constructor takes the eight strings, the int mask and a marker; each bit
      // still set tells it to use the declared default, so sourceLanguage becomes null.
      val localConstructor: Constructor<Translations> = this.constructorCache
          ?: Translations::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorCache = it }
      localConstructor.newInstance(
          english,
          japanese,
          chinese,
          korean,
          vietnamese,
          thai,
          traditionalChinese,
          sourceLanguage,
          constructorDefaultMask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Translations?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("en")
    stringAdapter.toJson(writer, value.english)
    writer.name("ja")
    stringAdapter.toJson(writer, value.japanese)
    writer.name("zh")
    stringAdapter.toJson(writer, value.chinese)
    writer.name("ko")
    stringAdapter.toJson(writer, value.korean)
    writer.name("vi")
    stringAdapter.toJson(writer, value.vietnamese)
    writer.name("th")
    stringAdapter.toJson(writer, value.thai)
    writer.name("zh-CHT")
    stringAdapter.toJson(writer, value.traditionalChinese)
    writer.name("source_lang")
    stringAdapter.toJson(writer, value.sourceLanguage)
    writer.endObject()
  }

  /**
   * Volatile so that a constructor looked up on one thread is visible to others; a race only
   * repeats the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<Translations>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Translations").append(')')
  }
}
