/*
 * Converts CascaderOption to and from JSON with Moshi, using one delegate adapter per property
 * type, each built once in the constructor. fromJson matches each key against a fixed option list
 * and records in a bitmask which optional keys appeared. It then calls the primary constructor
 * when all of them appeared, or otherwise a reflectively found defaults constructor that fills in
 * the missing ones. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CascaderOptionJsonAdapter(moshi: Moshi) : JsonAdapter<CascaderOption>() {
  /**
   * selectName below returns indexes in this order: 0 title, 1 children, 2 children_title, 3
   * query; -1 means an unknown key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "children",
      "children_title", "query")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableListOfCascaderChildOptionAdapter: JsonAdapter<List<CascaderChildOption>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CascaderChildOption::class.java),
      emptySet(), "children")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "childrenTitle")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      String::class.java), emptySet(), "query")

  /**
   * Stored after the first reflective lookup so later decodes skip getDeclaredConstructor;
   * Volatile makes the stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<CascaderOption>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CascaderOption").append(')') }

  override fun fromJson(reader: JsonReader): CascaderOption {
    var title: String? = null
    var children: List<CascaderChildOption>? = null
    var childrenTitle: String? = null
    var query: Map<String, String>? = null
    // All bits start set, and each optional key found clears its bit (0x2, 0x4, 0x8); title has no
    // bit because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          // An explicit JSON null for title fails here, while an absent title fails after the loop
          // through missingProperty.
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        1 -> {
          children = nullableListOfCascaderChildOptionAdapter.fromJson(reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          childrenTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          query = nullableMapOfStringStringAdapter.fromJson(reader)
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
    // -15 is -1 with bits 0x2, 0x4 and 0x8 cleared, meaning every optional key was present, so no
    // defaults are needed.
    if (mask0 == -15) {
      return CascaderOption(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        children = children,
        childrenTitle = childrenTitle,
        query = query
      )
    } else {
      // Example: an object with only title and children leaves mask0 at -3, so bits 0x4 and 0x8
      // stay set and this constructor gives childrenTitle and query their declared null defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CascaderOption> = this.constructorRef ?:
          CascaderOption::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, Map::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the four properties in declaration order, then the mask, then null for the
      // marker parameter.
      return localConstructor.newInstance(
      title ?: throw Util.missingProperty("title", "title", reader),
      children,
      childrenTitle,
      query,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CascaderOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    // Nullable properties are still passed under their keys; the nullable delegate adapters handle
    // a null value.
    writer.name("children")
    nullableListOfCascaderChildOptionAdapter.toJson(writer, value_.children)
    writer.name("children_title")
    nullableStringAdapter.toJson(writer, value_.childrenTitle)
    writer.name("query")
    nullableMapOfStringStringAdapter.toJson(writer, value_.query)
    writer.endObject()
  }
}
