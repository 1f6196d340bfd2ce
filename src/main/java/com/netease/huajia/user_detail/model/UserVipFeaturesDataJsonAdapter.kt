/*
 * Maps UserVipFeaturesData to and from a JSON object keyed "desc", "module_list" and
 * "vip_center_link". fromJson collects each matched name into a local variable and skips unknown
 * names. It builds the data once the object ends, leaving any missing key null. toJson writes the
 * three keys in table order.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserVipFeaturesDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserVipFeaturesData>() {
  /**
   * selectName returns 0, 1 or 2 by position here, and the when branches in fromJson depend on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("desc", "module_list",
      "vip_center_link")

  /**
   * Serves every String? field: vipBlockDesc and vipDetailLink both go through it on read and
   * write.
   */
  private val vipBlockDescAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "vipBlockDesc")

  private val featureListAdapter: JsonAdapter<List<FeaturesItemData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeaturesItemData::class.java),
      emptySet(), "featureList")

  @Suppress("UNCHECKED_CAST")
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserVipFeaturesData").append(')') }

  override fun fromJson(reader: JsonReader): UserVipFeaturesData {
    var vipBlockDesc: String? = null
    var featureList: List<FeaturesItemData>? = null
    var vipDetailLink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> vipBlockDesc = vipBlockDescAdapter.fromJson(reader)
        1 -> featureList = featureListAdapter.fromJson(reader)
        // Index 2, "vip_center_link", is read with the shared string adapter into vipDetailLink.
        2 -> vipDetailLink = vipBlockDescAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserVipFeaturesData(
        vipBlockDesc = vipBlockDesc,
        featureList = featureList,
        vipDetailLink = vipDetailLink
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserVipFeaturesData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("desc")
    vipBlockDescAdapter.toJson(writer, value_.vipBlockDesc)
    writer.name("module_list")
    featureListAdapter.toJson(writer, value_.featureList)
    writer.name("vip_center_link")
    // vipDetailLink reuses the description's string adapter, mirroring the read path.
    vipBlockDescAdapter.toJson(writer, value_.vipDetailLink)
    writer.endObject()
  }
}
