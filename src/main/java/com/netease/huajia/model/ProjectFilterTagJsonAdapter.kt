/*
 * Reads and writes ProjectFilterTag JSON, including the isSelected flag under its Kotlin property
 * name. tag and type are required; isSelected is optional, and fromJson records in a bit mask
 * whether it was seen. If it was, the primary constructor is called directly. Otherwise a cached
 * reflective handle to Kotlin's default-arguments constructor is used, so the class's own default
 * for isSelected applies.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter for [ProjectFilterTag].
 *
 * This generated JSON adapter is used by Moshi to serialize and deserialize [ProjectFilterTag].
 */
class ProjectFilterTagJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectFilterTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "type", "isSelected")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "type")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelected")

  // Cached synthetic constructor that fills in default values
  @Volatile
  private var constructorRef: Constructor<ProjectFilterTag>? = null

  @Suppress("EXPERIMENTAL_API_USAGE")
  override fun fromJson(reader: JsonReader): ProjectFilterTag {
    // This is only a placeholder. If the key is absent, the value is still passed, but it is
    // ignored because the mask tells the synthetic constructor to use the declared default.
    var isSelected: Boolean = false
    reader.beginObject()
    // -1 has every bit set, meaning every defaultable parameter still needs its default. Bit 2
    // corresponds to isSelected, the third constructor parameter.
    var mask0 = -1
    var tag: String? = null
    var type: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        // Reading isSelected clears bit 2: -1 with 4 removed is -5, which the check after the loop
        // uses to avoid reflection.
        2 -> {
          isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
              "isSelected", reader)
          // isSelected was read, so its default is not needed
          mask0 = -5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 can only be -1 or -5 here, so -5 means no parameter needs a default.
    if (mask0 == -5) {
      return ProjectFilterTag(
          tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader),
          isSelected = isSelected
      )
    }
    // Concurrent first calls may each look up the constructor and store it. Any stored value is
    // equivalent, and later calls reuse it.
    val localConstructor: Constructor<ProjectFilterTag> = this.constructorRef
        ?: ProjectFilterTag::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The arguments follow the synthetic signature: the three properties, then the mask, then null
    // for the marker parameter.
    return localConstructor.newInstance(
        tag ?: throw Util.missingProperty("tag", "tag", reader),
        type ?: throw Util.missingProperty("type", "type", reader),
        isSelected,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectFilterTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("isSelected")
    // isSelected is always written, so a round trip through this adapter keeps the selection
    // state.
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 16 for
   * "ProjectFilterTag" and 1 for ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProjectFilterTag").append(')')
  }
}
