/*
 * Reads and writes CharacterCardMarker JSON using the five keys in options. fromJson records in a
 * bit mask which keys appeared. When all five did, it calls the constructor directly. Otherwise it
 * calls the Kotlin default-argument constructor through reflection, so absent fields get their
 * declared defaults. toJson writes all five keys.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class CharacterCardMarkerJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardMarker>() {
  /**
   * Indexes 0 to 4 here are also the bit positions cleared in mask1, so this order must match both
   * the when branches and the constructor's parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "bg_color",
      "title_color", "icon", "tips")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Caches the reflective constructor, which is looked up only while the cache is empty. The field
   * is volatile so a value stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<CharacterCardMarker>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CharacterCardMarker").append(')') }

  override fun fromJson(reader: JsonReader): CharacterCardMarker {
    var title: String? = null
    var bgColorHex: String? = null
    var titleColorHex: String? = null
    var iconUrl: String? = null
    var tips: String? = null
    // Starts with all 32 bits set. Bit i is cleared once key i is read, even if its value is JSON
    // null, so a bit still set means that key was absent.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 0).inv()
        }
        1 -> {
          bgColorHex = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 1).inv()
        }
        2 -> {
          titleColorHex = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 2).inv()
        }
        3 -> {
          iconUrl = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 3).inv()
        }
        4 -> {
          tips = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has only the low five bits clear, which means all five keys appeared. Example:
    // with only title and icon present, mask1 is -1 with bits 0 and 3 cleared, which is
    // 0xfffffff6, so the reflective path runs.
    if (mask1 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CharacterCardMarker(
          title = title,
          bgColorHex = bgColorHex,
          titleColorHex = titleColorHex,
          iconUrl = iconUrl,
          tips = tips
      )
    }
    else {
      var localConstructor: Constructor<CharacterCardMarker>? = this.constructorRef
      if (localConstructor == null) {
        // The extra Int parameter takes the mask, which tells the constructor which parameters to
        // replace with defaults. The last parameter is the marker type that Kotlin adds to set
        // this constructor apart; null is passed for it below.
        localConstructor = CharacterCardMarker::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor!!.newInstance(
          title,
          bgColorHex,
          titleColorHex,
          iconUrl,
          tips,
          mask1,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CharacterCardMarker?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("bg_color")
    stringAdapter.toJson(writer, value_.bgColorHex)
    writer.name("title_color")
    stringAdapter.toJson(writer, value_.titleColorHex)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("tips")
    stringAdapter.toJson(writer, value_.tips)
    writer.endObject()
  }
}
