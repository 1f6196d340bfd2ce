/*
 * Converts the order-detail extras object between JSON and ProjectDetailPayload.OrderDetailExtras
 * with Moshi. The constructor builds one Moshi adapter per value type, and fromJson and toJson
 * share them. fromJson walks the object's keys, matches each one by its index in options and hands
 * the value to the adapter for that type, and skips keys it does not know. Only
 * commission_work_max_count is required: an explicit null or a missing key throws. toJson writes
 * all nine keys in the options order.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProjectDetailPayload_OrderDetailExtrasJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProjectDetailPayload.OrderDetailExtras>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson. Reordering
   * them means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "commission_work_max_count",
      "commission_work_max_size",
      "guide",
      "is_show_physical_entry",
      "show_donate_tab",
      "show_donate_entry",
      "result_price_tip",
      "can_report",
      "can_download_files",
  )

  /**
   * This is the only adapter typed as non-null, and it backs the one required field. The others
   * use boxed javaObjectType types so that they can yield null.
   */
  private val artworkFileMaxCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "artworkFileMaxCount")

  private val artworkMaxSizeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "artworkMaxSize")

  private val interferedInfoAdapter: JsonAdapter<OrderInterferedInfo?> =
      moshi.adapter(OrderInterferedInfo::class.java, emptySet(), "interferedInfo")

  /**
   * This single Boolean adapter is reused for all five boolean keys, indices 3, 4, 5, 7 and 8,
   * when reading and when writing.
   */
  private val shouldShowRalvoTroAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "shouldShowRalvoTro")

  private val resultPriceTipAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "resultPriceTip")

  public override fun fromJson(reader: JsonReader): ProjectDetailPayload.OrderDetailExtras {
    // Every field starts as null so that, after the loop, null marks a key that was absent or held
    // JSON null. The required check at the end depends on this.
    var artworkFileMaxCount: Int? = null
    var artworkMaxSize: Long? = null
    var interferedInfo: OrderInterferedInfo? = null
    var shouldShowRalvoTro: Boolean? = null
    var showDonateTab: Boolean? = null
    var showDonateEntry: Boolean? = null
    var resultPriceTip: String? = null
    var canReport: Boolean? = null
    var canDownloadFiles: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, for example "show_donate_entry" gives 5,
      // or -1 for an unknown key. A key that appears twice overwrites its earlier value, so the
      // last one wins.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for the required key fails here. The error carries both the Kotlin
          // name and the JSON name, plus the reader's path.
          artworkFileMaxCount = artworkFileMaxCountAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("artworkFileMaxCount", "commission_work_max_count", reader)
        }
        1 -> {
          artworkMaxSize = artworkMaxSizeAdapter.fromJson(reader)
        }
        2 -> {
          interferedInfo = interferedInfoAdapter.fromJson(reader)
        }
        3 -> {
          shouldShowRalvoTro = shouldShowRalvoTroAdapter.fromJson(reader)
        }
        4 -> {
          showDonateTab = shouldShowRalvoTroAdapter.fromJson(reader)
        }
        5 -> {
          showDonateEntry = shouldShowRalvoTroAdapter.fromJson(reader)
        }
        6 -> {
          resultPriceTip = resultPriceTipAdapter.fromJson(reader)
        }
        7 -> canReport = shouldShowRalvoTroAdapter.fromJson(reader)
        8 -> canDownloadFiles = shouldShowRalvoTroAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If commission_work_max_count never appeared, missingProperty throws instead of building the
    // object. Every other field may stay null.
    return ProjectDetailPayload.OrderDetailExtras(
        artworkFileMaxCount = artworkFileMaxCount ?: throw Util.missingProperty("artworkFileMaxCount",
            "commission_work_max_count", reader),
        artworkMaxSize = artworkMaxSize,
        interferedInfo = interferedInfo,
        shouldShowRalvoTro = shouldShowRalvoTro,
        showDonateTab = showDonateTab,
        showDonateEntry = showDonateEntry,
        resultPriceTip = resultPriceTip,
        canReport = canReport,
        canDownloadFiles = canDownloadFiles,
    )
  }

  /**
   * A null value is rejected outright. Every property, null or not, is still passed to its adapter
   * under its key.
   */
  public override fun toJson(writer: JsonWriter, value_: ProjectDetailPayload.OrderDetailExtras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission_work_max_count")
    artworkFileMaxCountAdapter.toJson(writer, value_.artworkFileMaxCount)
    writer.name("commission_work_max_size")
    artworkMaxSizeAdapter.toJson(writer, value_.artworkMaxSize)
    writer.name("guide")
    interferedInfoAdapter.toJson(writer, value_.interferedInfo)
    writer.name("is_show_physical_entry")
    shouldShowRalvoTroAdapter.toJson(writer, value_.shouldShowRalvoTro)
    writer.name("show_donate_tab")
    shouldShowRalvoTroAdapter.toJson(writer, value_.showDonateTab)
    writer.name("show_donate_entry")
    shouldShowRalvoTroAdapter.toJson(writer, value_.showDonateEntry)
    writer.name("result_price_tip")
    resultPriceTipAdapter.toJson(writer, value_.resultPriceTip)
    writer.name("can_report")
    shouldShowRalvoTroAdapter.toJson(writer, value_.canReport)
    writer.name("can_download_files")
    shouldShowRalvoTroAdapter.toJson(writer, value_.canDownloadFiles)
    writer.endObject()
  }

  /**
   * The 60 only sets the builder's initial capacity and does not limit the length of the text.
   */
  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ProjectDetailPayload.OrderDetailExtras").append(')')
    }
}
