/*
 * Reads and writes ShopGoodsDetailPayload.Extras as a JSON object of four optional keys with
 * Moshi. fromJson fills one local per key and leaves any key that is absent or null as null, so an
 * empty object {} yields an Extras with all four properties null. toJson always emits all four
 * names in a fixed order.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_base.model.GoodsCapacityDeliveryDesc
import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShopGoodsDetailPayload_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShopGoodsDetailPayload.Extras>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "share_url", "capacity_and_delivery_time_desc", "server_assurance_desc", "vip_using_tips")

  /**
   * One nullable String adapter serves both "share_url" and "vip_using_tips"; the last argument is
   * the property name Moshi uses in its error messages.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shareUrl")

  private val capacityDeliveryDescAdapter: JsonAdapter<GoodsCapacityDeliveryDesc?> = moshi.adapter(GoodsCapacityDeliveryDesc::class.java,
      emptySet(), "capacityDeliveryDesc")

  private val serviceAssuranceDescAdapter: JsonAdapter<GoodsServiceAssuranceDesc?> = moshi.adapter(GoodsServiceAssuranceDesc::class.java,
      emptySet(), "serviceAssuranceDesc")

  override fun fromJson(reader: JsonReader): ShopGoodsDetailPayload.Extras {
    var shareUrl: String? = null
    var capacityDeliveryDesc: GoodsCapacityDeliveryDesc? = null
    var serviceAssuranceDesc: GoodsServiceAssuranceDesc? = null
    var vipUsingTips: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> shareUrl = stringAdapter.fromJson(reader)
        1 -> capacityDeliveryDesc = capacityDeliveryDescAdapter.fromJson(reader)
        2 -> serviceAssuranceDesc = serviceAssuranceDescAdapter.fromJson(reader)
        3 -> vipUsingTips = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShopGoodsDetailPayload.Extras(
        shareUrl = shareUrl,
        capacityDeliveryDesc = capacityDeliveryDesc,
        serviceAssuranceDesc = serviceAssuranceDesc,
        vipUsingTips = vipUsingTips,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShopGoodsDetailPayload.Extras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("share_url")
    stringAdapter.toJson(writer, value_.shareUrl)
    writer.name("capacity_and_delivery_time_desc")
    capacityDeliveryDescAdapter.toJson(writer, value_.capacityDeliveryDesc)
    writer.name("server_assurance_desc")
    serviceAssuranceDescAdapter.toJson(writer, value_.serviceAssuranceDesc)
    // Whether a null property comes out as "name": null or is dropped depends on the writer's
    // serializeNulls setting, not on this adapter.
    writer.name("vip_using_tips")
    stringAdapter.toJson(writer, value_.vipUsingTips)
    writer.endObject()
  }

  /**
   * 51 is the exact length of the result: 21 characters of "GeneratedJsonAdapter(", 29 of
   * "ShopGoodsDetailPayload.Extras" and 1 for ")".
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ShopGoodsDetailPayload.Extras").append(')') }
}
