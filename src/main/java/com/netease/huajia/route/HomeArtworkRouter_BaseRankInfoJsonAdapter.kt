/*
 * Converts BaseRankInfo to and from a JSON object with the keys tab, rank_type, rank_date and
 * ranking_display_str, which map to tabId, rankType, rankDate and rankDisplayName. Reading and
 * writing share adapters fetched once from Moshi in the constructor: one String adapter for the
 * three text fields and one RankType adapter. fromJson treats all four properties as required and
 * non-null, while toJson always writes all four keys in a fixed order.
 */
package com.netease.huajia.route

import com.netease.huajia.route.HomeArtworkRouter.BaseRankInfo
import com.netease.huajia.route.HomeArtworkRouter.BaseRankInfo.RankType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeArtworkRouter_BaseRankInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseRankInfo>() {
  /**
   * selectName returns a key's index in this list, so the order here must match the numbered
   * branches in fromJson; a key not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tab", "rank_type", "rank_date",
      "ranking_display_str")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tabId")

  private val rankTypeAdapter: JsonAdapter<RankType> = moshi.adapter(RankType::class.java,
      emptySet(), "rankType")

  override fun fromJson(reader: JsonReader): BaseRankInfo {
    reader.beginObject()
    var tabId: String? = null
    var rankType: RankType? = null
    var rankDate: String? = null
    var rankDisplayName: String? = null
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, and a JSON null for a known key
      // throws at once through unexpectedNull instead of leaving the local unset.
      when (reader.selectName(options)) {
        0 -> {
           val tabIdNonNull = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabId", "tab", reader)
           tabId = tabIdNonNull
        }
        1 -> {
           val rankTypeNonNull = rankTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankType", "rank_type", reader)
           rankType = rankTypeNonNull
        }
        2 -> {
           val rankDateNonNull = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankDate", "rank_date", reader)
           rankDate = rankDateNonNull
        }
        3 -> {
           val rankDisplayNameNonNull = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankDisplayName", "ranking_display_str", reader)
           rankDisplayName = rankDisplayNameNonNull
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, and the first such property in this
    // order throws through missingProperty, so a partial object never yields a BaseRankInfo.
    return BaseRankInfo(
        tabId = tabId ?: throw Util.missingProperty("tabId", "tab", reader),
        rankType = rankType ?: throw Util.missingProperty("rankType", "rank_type", reader),
        rankDate = rankDate ?: throw Util.missingProperty("rankDate", "rank_date", reader),
        rankDisplayName = rankDisplayName ?: throw Util.missingProperty("rankDisplayName",
            "ranking_display_str", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BaseRankInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tab")
    stringAdapter.toJson(writer, value_.tabId)
    writer.name("rank_type")
    rankTypeAdapter.toJson(writer, value_.rankType)
    writer.name("rank_date")
    stringAdapter.toJson(writer, value_.rankDate)
    writer.name("ranking_display_str")
    stringAdapter.toJson(writer, value_.rankDisplayName)
    writer.endObject()
  }

  /**
   * 52 is the exact length of the result: 21 characters of prefix, 30 of type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("HomeArtworkRouter.BaseRankInfo").append(')') }
}
