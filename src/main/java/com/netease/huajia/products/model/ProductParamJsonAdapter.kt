/*
 * Converts ProductParam to and from a JSON object with the keys title, value, default, note and
 * note_list. fromJson gathers values into locals and records in a bit mask whether note_list was
 * seen. If it was, the ordinary constructor is called. Otherwise a reflectively looked-up defaults
 * constructor lets ProductParam apply its own default for notes. That constructor is cached in a
 * field shared by all calls on this adapter.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductParam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "default",
      "note", "note_list")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val valueAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "value")

  private val isDefaultAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isDefault")

  private val noteAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "note")

  private val noteListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "notes")

  /**
   * Holds the reflective constructor after its first lookup. It is volatile so that a reference
   * stored by one thread is seen by other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ProductParam>? = null

  public override fun fromJson(reader: JsonReader): ProductParam {
    var title: String? = null
    var value: Int? = null
    var isDefault: Boolean? = null
    var note: String? = null
    var notes: List<String>? = null
    // Each bit stands for one constructor parameter. All bits start set, meaning "use the
    // default", and bit 4 (value 16, the fifth parameter, notes) is cleared once note_list is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        2 -> isDefault = isDefaultAdapter.fromJson(reader)
        3 -> note = noteAdapter.fromJson(reader)
        4 -> {
          notes = noteListAdapter.fromJson(reader)
          // The bit is cleared even when note_list is a JSON null, so an explicit null is passed
          // as notes rather than being replaced by the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a body containing note_list leaves mask0 at 0xffffffef (-17) and takes this branch.
    // A body without it leaves mask0 at -1 and falls through to the reflective path.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults were provided.
      return ProductParam(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          value = value ?: throw Util.missingProperty("value__", "value", reader),
          isDefault = isDefault,
          note = note,
          notes = notes
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<ProductParam> = this.constructorRef ?:
          ProductParam::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Boolean::class.javaObjectType, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The last two arguments are the mask, which tells the constructor to default notes, and
      // null for the parameter typed Util.DEFAULT_CONSTRUCTOR_MARKER.
      return localConstructor.newInstance(
          title ?: throw Util.missingProperty("title", "title", reader),
          value ?: throw Util.missingProperty("value__", "value", reader),
          isDefault,
          note,
          notes,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ProductParam?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("value")
    valueAdapter.toJson(writer, value_.value)
    writer.name("default")
    isDefaultAdapter.toJson(writer, value_.isDefault)
    writer.name("note")
    noteAdapter.toJson(writer, value_.note)
    writer.name("note_list")
    noteListAdapter.toJson(writer, value_.notes)
    writer.endObject()
  }

  /**
   * The capacity equals the result length: 21 characters of prefix, 12 of ProductParam and the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ProductParam").append(')') }
}
