/*
 * Converts BusinessTypeTag objects to and from JSON objects with the keys show_style, name, tags
 * and isSelected. fromJson reads the keys in any order into locals and ignores unknown keys. It
 * also records in a bit mask whether isSelected appeared, and that mask picks between the plain
 * constructor and a cached reflective one that lets the class supply its default for isSelected.
 * toJson writes all four keys back in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BusinessTypeTagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BusinessTypeTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("show_style", "name", "tags",
      "isSelected")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "showStyle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val tagsAdapter: JsonAdapter<List<ProjectFilterTag>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, ProjectFilterTag::class.java),
      emptySet(), "tags")

  @Volatile
  private var constructorRef: Constructor<BusinessTypeTag>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BusinessTypeTag").append(')')
  }

  override fun fromJson(reader: JsonReader): BusinessTypeTag {
    var showStyle: Boolean? = null
    var isSelected: Boolean? = false
    var name: String? = null
    var tags: List<ProjectFilterTag>? = null
    // Starts with every bit set. Reading isSelected clears bit 3 (value 8), so -1 and -9 gives -9,
    // which allows the plain constructor.
    var localMask1: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // An explicit JSON null fails here, while an absent key only fails when the object is
        // built.
        0 -> showStyle = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showStyle", "show_style", reader)

        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)

        // tags may be null or absent and is passed through as null.
        2 -> tags = tagsAdapter.fromJson(reader)

        3 -> {
          isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
              "isSelected", reader)
          localMask1 = localMask1 and -9
        }
      }
    }
    reader.endObject()

    if (localMask1 == -9) {
      return BusinessTypeTag(
          showStyle = showStyle ?: throw Util.missingProperty("showStyle", "show_style", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          tags = tags,
          isSelected = isSelected as Boolean
      )
    } else {
      // Without isSelected the mask stays -1, so the constructor taking the mask and marker fills
      // isSelected from its declared default, and the false in the local is ignored.
      val localConstructor: Constructor<BusinessTypeTag> = this.constructorRef ?:
          BusinessTypeTag::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, MutableList::class.java, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          showStyle ?: throw Util.missingProperty("showStyle", "show_style", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          tags,
          isSelected,
          localMask1,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BusinessTypeTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show_style")
    booleanAdapter.toJson(writer, value_.showStyle)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }
}
