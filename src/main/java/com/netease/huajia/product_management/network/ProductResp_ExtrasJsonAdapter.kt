/*
 * Converts the extras part of a product response between JSON and ProductResp.Extras with Moshi.
 * fromJson walks the object's keys once, passes each known key to a nested adapter and skips the
 * rest. It builds Extras only after the closing brace. toJson writes the four keys back in a fixed
 * order. The key table and the nested adapters are built once in the constructor and reused for
 * every call.
 */
package com.netease.huajia.product_management.network

import com.netease.huajia.product_management.model.ProductManageTab
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ProductResp_ExtrasJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductResp.Extras>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the when
   * branches in fromJson; for example, index 2, "goods_manager_tabs", feeds productManageTabs.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tips", "stats",
      "goods_manager_tabs", "order_stats")

  private val tipsAdapter: JsonAdapter<ProductResp.Tips> = moshi.adapter(ProductResp.Tips::class.java, emptySet(),
      "tips")

  private val statsAdapter: JsonAdapter<List<ProductResp.Stat>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductResp.Stat::class.java),
      emptySet(), "stats")

  private val productManageTabsAdapter: JsonAdapter<List<ProductManageTab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductManageTab::class.java),
      emptySet(), "productManageTabs")

  private val orderStatsAdapter: JsonAdapter<List<ProductResp.OrderStat>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductResp.OrderStat::class.java),
      emptySet(), "orderStats")

  public override fun fromJson(reader: JsonReader): ProductResp.Extras {
    reader.beginObject()
    var tips: ProductResp.Tips? = null
    var stats: List<ProductResp.Stat>? = null
    var productManageTabs: List<ProductManageTab>? = null
    var orderStats: List<ProductResp.OrderStat>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null is rejected here at once, while an absent key is caught
        // only after the loop; a repeated key simply overwrites the earlier value.
        0 -> tips = tipsAdapter.fromJson(reader) ?: throw unexpectedNull("tips", "tips", reader)
        1 -> stats = statsAdapter.fromJson(reader) ?: throw unexpectedNull("stats", "stats", reader)
        // Both list fields accept a JSON null as well as an absent key, and either leaves the
        // property null.
        2 -> productManageTabs = productManageTabsAdapter.fromJson(reader)
        3 -> orderStats = orderStatsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing tips or stats throw here, so an object holding only unknown keys fails even though
    // the loop ran to the end.
    return ProductResp.Extras(
        tips = tips ?: throw missingProperty("tips", "tips", reader),
        stats = stats ?: throw missingProperty("stats", "stats", reader),
        productManageTabs = productManageTabs,
        orderStats = orderStats
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductResp.Extras?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tips")
    tipsAdapter.toJson(writer, value_.tips)
    writer.name("stats")
    statsAdapter.toJson(writer, value_.stats)
    writer.name("goods_manager_tabs")
    // Null lists are handed to the writer as null; whether their key then appears depends on the
    // writer's serializeNulls setting.
    productManageTabsAdapter.toJson(writer, value_.productManageTabs)
    writer.name("order_stats")
    orderStatsAdapter.toJson(writer, value_.orderStats)
    writer.endObject()
  }

  /**
   * The capacity is the exact output length: 21 for the prefix, 18 for the type name and 1 for the
   * parenthesis, which gives 40.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProductResp.Extras").append(')') }
}
