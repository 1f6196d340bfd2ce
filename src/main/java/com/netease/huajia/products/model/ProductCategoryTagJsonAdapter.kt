/*
 * Reads and writes a ProductCategoryTag as a JSON object keyed id, name and sub_types. Each value
 * goes through an adapter that Moshi builds once when this adapter is created. fromJson matches
 * names against a fixed option table and keeps each value in a local. It builds the tag only after
 * the object is closed. toJson writes all three keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A key that is absent leaves its property at the default the class declares.
 */
class ProductCategoryTagJsonAdapter(moshi: Moshi) : JsonAdapter<ProductCategoryTag>() {
  /**
   * selectName returns each key's index in this list, so branches 0, 1 and 2 in fromJson must stay
   * in the same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "sub_types")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")
  private val listOfProductTagAdapter: JsonAdapter<List<ProductTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductTag::class.java), emptySet(), "subTags")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProductCategoryTag").append(')') }

  override fun fromJson(reader: JsonReader): ProductCategoryTag {
    var id: Int? = null
    var name: String? = null
    var subTags: List<ProductTag>? = null
    var subTagsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // The error names both the Kotlin property, subTags, and the JSON key, sub_types, so the
          // message points at the payload's own spelling.
          subTags = listOfProductTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subTags", "sub_types", reader)
          subTagsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required keys are checked only here, after the whole object is read. For example,
    // {"name":"x"} parses without error up to this point, then throws missingProperty for id.
    return ProductCategoryTag(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader),
      subTags = if (subTagsSet) subTags!! else emptyList()
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductCategoryTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("sub_types")
    listOfProductTagAdapter.toJson(writer, value_.subTags)
    writer.endObject()
  }
}
