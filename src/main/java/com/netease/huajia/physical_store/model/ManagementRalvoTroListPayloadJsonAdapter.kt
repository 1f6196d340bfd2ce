/*
 * Reads and writes ManagementRalvoTroListPayload with Moshi. The adapter for each property is
 * obtained once from the Moshi instance at construction. fromJson then walks the object's keys,
 * matches each one to an index in options, and keeps the values in local nullables until the
 * object ends; a repeated key overwrites the earlier value. shop_goods_list and has_more must be
 * present and non-null, while audit_rules and extras may be missing or null. toJson always writes
 * all four keys in a fixed order, nulls included.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.core.model.audit.ContentAuditRule

internal class ManagementRalvoTroListPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ManagementRalvoTroListPayload>() {
  /**
   * The key order here sets the indices that selectName returns, from 0 for shop_goods_list to 3
   * for has_more, so any reordering must be mirrored in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shop_goods_list", "audit_rules",
      "extras", "has_more")

  private val goodsListAdapter: JsonAdapter<List<RalvoTroForManagement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RalvoTroForManagement::class.java),
      emptySet(), "goodsList")

  private val auditRulesAdapter: JsonAdapter<List<ContentAuditRule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentAuditRule::class.java),
      emptySet(), "auditRules")

  private val extraAdapter: JsonAdapter<ManagementRalvoTroListPayload.Extras?> =
      moshi.adapter(ManagementRalvoTroListPayload.Extras::class.java, emptySet(), "extra")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("ManagementRalvoTroListPayload").append(')')
  }

  override fun fromJson(reader: JsonReader): ManagementRalvoTroListPayload {
    var goodsList: List<RalvoTroForManagement>? = null
    var auditRules: List<ContentAuditRule>? = null
    var extra: ManagementRalvoTroListPayload.Extras? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for the goods list fails here with unexpectedNull. A missing key
          // behaves differently: it passes the loop and fails later with missingProperty.
          goodsList = goodsListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsList",
              "shop_goods_list", reader)
        }
        1 -> {
          auditRules = auditRulesAdapter.fromJson(reader)
        }
        2 -> {
          extra = extraAdapter.fromJson(reader)
        }
        3 -> {
          hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
              "has_more", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields that never appeared are caught only after the whole object has been
    // consumed. For example, {"has_more":true} on its own throws missingProperty for goodsList.
    return ManagementRalvoTroListPayload(
        goodsList = goodsList ?: throw Util.missingProperty("goodsList", "shop_goods_list",
            reader),
        auditRules = auditRules,
        extra = extra,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  /**
   * A null payload is rejected before anything is written, so the writer is never left with a
   * half-opened object.
   */
  override fun toJson(writer: JsonWriter, value_: ManagementRalvoTroListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shop_goods_list")
    goodsListAdapter.toJson(writer, value_.goodsList)
    writer.name("audit_rules")
    auditRulesAdapter.toJson(writer, value_.auditRules)
    writer.name("extras")
    extraAdapter.toJson(writer, value_.extra)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
