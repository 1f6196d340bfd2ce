/*
 * Converts SelfRecommendTypeTag to and from JSON, including isSelected, whose constructor default
 * of false must apply when that key is absent. fromJson records in a bit mask whether isSelected
 * was supplied. If it was, fromJson calls the constructor directly; otherwise it calls the Kotlin
 * default-arguments constructor through reflection and lets the mask select the default. That
 * constructor is looked up once and kept in constructorRef. toJson writes type, title and
 * isSelected in that order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SelfRecommendTypeTagJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SelfRecommendTypeTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "isSelected")

  private val typeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "type")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val isSelectedAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

  /**
   * Volatile, so a constructor stored by one thread is visible to others; two threads racing here
   * only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SelfRecommendTypeTag>? = null

  public override fun fromJson(reader: JsonReader): SelfRecommendTypeTag {
    var type: Int? = null
    var title: String? = null
    var isSelected: Boolean? = false

    // With all bits set, every defaultable parameter takes its default; only bit 2, for
    // isSelected, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader)
        1 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> {
          isSelected = isSelectedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
              "isSelected", reader)
          // Clear the default bit for isSelected (parameter index 2).
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bit 2 from -1 gives -5 (binary ...11111011), so this branch is taken exactly when
    // isSelected was present in the JSON.
    if (mask0 == -5) {
      return SelfRecommendTypeTag(
          type = type,
          title = title ?: throw Util.missingProperty("title", "title", reader),
          isSelected = isSelected!!
      )
    }
    val localConstructor: Constructor<SelfRecommendTypeTag>? = constructorRef
    return if (localConstructor == null) {
      // The extra int parameter receives the mask and the marker slot receives null; with a mask
      // of -1, bit 2 is still set, so the constructor uses false for isSelected.
      val localConstructor0 = SelfRecommendTypeTag::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
          String::class.java, java.lang.Boolean.TYPE, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor0
      localConstructor0
    } else {
      localConstructor
    }.newInstance(
        type,
        title ?: throw Util.missingProperty("title", "title", reader),
        isSelected,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SelfRecommendTypeTag?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, `value`.type)
    writer.name("title")
    titleAdapter.toJson(writer, `value`.title)
    writer.name("isSelected")
    isSelectedAdapter.toJson(writer, `value`.isSelected)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SelfRecommendTypeTag").append(')')
  }
}
