/*
 * Converts ProductTagDM to and from JSON with Moshi, using the keys id, show_name and
 * secondary_labels. fromJson gathers the keys in any order into local nullables and checks the
 * required ones only after the object closes. toJson always writes all three keys in a fixed
 * order. Nested tags go through secondaryTagsAdapter, which Moshi resolves for List<ProductTagDM>,
 * so child lists use the adapter Moshi returns for ProductTagDM.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductTagDMJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductTagDM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "show_name",
      "secondary_labels")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val secondaryTagsAdapter: JsonAdapter<List<ProductTagDM>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductTagDM::class.java),
      emptySet(), "secondaryTags")

  /**
   * The capacity 34 is the exact length of the result: 21 characters of prefix, 12 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ProductTagDM").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductTagDM {
    var id: String? = null
    var showName: String? = null
    var secondaryTags: List<ProductTagDM>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> showName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("showName", "show_name", reader)
        // Unlike id and show_name, a JSON null or a missing key here just leaves secondaryTags
        // null.
        2 -> secondaryTags = secondaryTagsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductTagDM(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        showName = showName ?: throw Util.missingProperty("showName", "show_name", reader),
        secondaryTags = secondaryTags
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductTagDM?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("show_name")
    stringAdapter.toJson(writer, value.showName)
    writer.name("secondary_labels")
    secondaryTagsAdapter.toJson(writer, value.secondaryTags)
    writer.endObject()
  }
}
