/*
 * Parses and writes ProductArea JSON objects. It matches the six keys by their index in options
 * and hands each value to an adapter fetched from Moshi once, at construction. fromJson collects
 * values into nullable locals and builds the object after endObject, so keys may arrive in any
 * order. Every field except goods_list is required: a JSON null throws at its key, and a missing
 * key throws when the object is built.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.storezone.ProductZoneFilterData
import com.netease.huajia.route.HomeProductsRouter

class ProductAreaJsonAdapter(moshi: Moshi) : JsonAdapter<ProductArea>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "name", "query",
      "goods_list", "type", "position")

  /**
   * Shared by icon and name, since both are non-null strings.
   */
  private val titleIconAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "titleIcon")

  private val queryAdapter: JsonAdapter<ProductZoneFilterData> =
      moshi.adapter<ProductZoneFilterData>(ProductZoneFilterData::class.java, emptySet(), "query")

  private val productsAdapter: JsonAdapter<List<ProductForArea>?> =
      moshi.adapter<List<ProductForArea>?>(Types.newParameterizedType(List::class.java,
      ProductForArea::class.java), emptySet(), "products")

  private val typeAdapter: JsonAdapter<HomeProductsRouter.ProductAreaType> =
      moshi.adapter<HomeProductsRouter.ProductAreaType>(HomeProductsRouter.ProductAreaType::class.java,
      emptySet(), "type")

  private val positionAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "position")

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ProductArea {
    var titleIcon: String? = null
    var name: String? = null
    var query: ProductZoneFilterData? = null
    var products: List<ProductForArea>? = null
    var type: HomeProductsRouter.ProductAreaType? = null
    // Kept as a boxed Int? so that an absent key can be told apart from a value of 0.
    var position: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the options order, from 0 for icon to 5 for position. For example,
      // {"position": 3, "name": "x"} sets position through index 5 first and then name through
      // index 1.
      when (reader.selectName(options)) {
        0 -> titleIcon = titleIconAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleIcon",
            "icon", reader)
        1 -> name = titleIconAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> query = queryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query", "query",
            reader)
        // goods_list may be absent or null, which leaves products null.
        3 -> products = productsAdapter.fromJson(reader)
        4 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        5 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared, such as a body without type, throws missingProperty
    // here, naming both the property and the JSON key.
    return ProductArea(
        titleIcon = titleIcon ?: throw Util.missingProperty("titleIcon", "icon", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        query = query ?: throw Util.missingProperty("query", "query", reader),
        products = products,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
    )
  }

  /**
   * Writes all six keys in the same order as options, using the same adapters as fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: ProductArea?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    titleIconAdapter.toJson(writer, value_.titleIcon)
    writer.name("name")
    titleIconAdapter.toJson(writer, value_.name)
    writer.name("query")
    queryAdapter.toJson(writer, value_.query)
    writer.name("goods_list")
    productsAdapter.toJson(writer, value_.products)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("position")
    positionAdapter.toJson(writer, value_.position)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 for the prefix, 11 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProductArea").append(')') }
}
