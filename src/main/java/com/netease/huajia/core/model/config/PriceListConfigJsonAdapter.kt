/*
 * Reads and writes PriceListConfig as a JSON object keyed item_limit, invite_commission_toast and
 * skin_list. fromJson collects each value into a nullable local and builds the data class only
 * after the object closes. itemLimit and skinList are required, while inviteToast is optional.
 * toJson writes all three keys in the same order, including a null toast.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PriceListConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PriceListConfig>() {
  /**
   * selectName returns the index of a matched key in this order (0, 1, 2), or -1 for anything
   * else, and the when branches in fromJson rely on these indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("item_limit",
      "invite_commission_toast", "skin_list")

  private val itemLimitAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "itemLimit")

  private val inviteToastAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "inviteToast")

  /**
   * Built from a parameterized List<SkinInfo> type, so Moshi resolves the element adapter for
   * SkinInfo.
   */
  private val skinListAdapter: JsonAdapter<List<PriceListConfig.SkinInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          PriceListConfig.SkinInfo::class.java), emptySet(), "skinList")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PriceListConfig").append(')') }

  override fun fromJson(reader: JsonReader): PriceListConfig {
    var itemLimit: Int? = null
    var inviteToast: String? = null
    var skinList: List<PriceListConfig.SkinInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null item_limit fails here with unexpectedNull, while an absent key is
        // caught later by missingProperty.
        0 -> itemLimit = itemLimitAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("itemLimit", "item_limit", reader)
        1 -> inviteToast = inviteToastAdapter.fromJson(reader)
        2 -> skinList = skinListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("skinList", "skin_list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"item_limit":5,"skin_list":[]} yields itemLimit 5, inviteToast null and an empty
    // skin list.
    return PriceListConfig(
        itemLimit = itemLimit ?: throw Util.missingProperty("itemLimit", "item_limit", reader),
        inviteToast = inviteToast,
        skinList = skinList ?: throw Util.missingProperty("skinList", "skin_list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriceListConfig?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item_limit")
    itemLimitAdapter.toJson(writer, value_.itemLimit)
    writer.name("invite_commission_toast")
    inviteToastAdapter.toJson(writer, value_.inviteToast)
    writer.name("skin_list")
    skinListAdapter.toJson(writer, value_.skinList)
    writer.endObject()
  }
}
