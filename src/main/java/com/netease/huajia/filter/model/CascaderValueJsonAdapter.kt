/*
 * Converts CascaderValue to and from JSON with Moshi. All four properties are optional, so
 * fromJson tracks each key it finds in a bitmask. It calls the primary constructor only when every
 * key appeared, and otherwise uses a reflectively found defaults constructor cached in
 * constructorRef. toJson writes the four keys in a fixed order through three delegate adapters,
 * one of which is shared by title and note.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CascaderValueJsonAdapter(moshi: Moshi) : JsonAdapter<CascaderValue>() {
  /**
   * selectName returns indexes in this order: 0 options, 1 title, 2 note, 3 limit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("options", "title", "note",
      "limit")

  private val nullableListOfCascaderOptionAdapter: JsonAdapter<List<CascaderOption>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CascaderOption::class.java),
      emptySet(), "options")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * The boxed Integer type lets a JSON null map to a null limit.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "limit")

  @Volatile
  private var constructorRef: Constructor<CascaderValue>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CascaderValue").append(')') }

  override fun fromJson(reader: JsonReader): CascaderValue {
    var options: List<CascaderOption>? = null
    var title: String? = null
    var note: String? = null
    var limit: Int? = null
    // Bits 0x1 to 0x8 stand for options, title, note and limit; a key clears its bit even when its
    // value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // this.options is the key list field, because the local options variable shadows it inside
      // this method.
      when (reader.selectName(this.options)) {
        0 -> {
          options = nullableListOfCascaderOptionAdapter.fromJson(reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          limit = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x8).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with the low four bits cleared, so every key was present.
    if (mask0 == -16) {
      return CascaderValue(
        options = options,
        title = title,
        note = note,
        limit = limit
      )
    } else {
      // Example: an object holding only limit 3 leaves mask0 at -9, so options, title and note
      // take their null defaults through this constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CascaderValue> = this.constructorRef ?:
          CascaderValue::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
      options,
      title,
      note,
      limit,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CascaderValue?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("options")
    nullableListOfCascaderOptionAdapter.toJson(writer, value_.options)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value_.limit)
    writer.endObject()
  }
}
