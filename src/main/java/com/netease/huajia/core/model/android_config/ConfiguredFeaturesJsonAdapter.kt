/*
 * Reads and writes ConfiguredFeatures as a JSON object with seven optional keys. fromJson starts
 * each field at null, fills it when its key appears and skips any other key. It then calls the
 * constructor with all seven values named, so it needs no mask or reflection. Nothing is required:
 * missing keys and JSON nulls both end up as null and never throw. toJson names every key in the
 * same order as the options list.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ConfiguredFeaturesJsonAdapter(moshi: Moshi) : JsonAdapter<ConfiguredFeatures>() {
  /**
   * The position of each name is the index matched in fromJson, so a reorder here must be mirrored
   * in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nim_logging", "logcat_report_3_11", "load_server_msg", "should_remove_session", "use_folded_and_recorded_selector_in_user_community_page", "upgrade_disabled_channels", "uid_flow_tracker_D5QlwSAduyNxoTzC")

  /**
   * The boxed Boolean type lets a JSON null decode to null. This one adapter is shared by the four
   * Boolean fields.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "nimLogReportingRaw")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi resolves an adapter for
   * LifeSpanConfig items rather than for a raw List.
   */
  private val listLifeSpanConfigAdapter: JsonAdapter<List<LifeSpanConfig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LifeSpanConfig::class.java),
      emptySet(), "logcatReportingRaw")

  /**
   * Like the adapter above, this parses a list whose element type is String.
   */
  private val listStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "upgradeDisabledChannelsRaw")

  public override fun fromJson(reader: JsonReader): ConfiguredFeatures {
    var nimLogReportingRaw: Boolean? = null
    var logcatReportingRaw: List<LifeSpanConfig>? = null
    var loadServerMsgRaw: Boolean? = null
    var shouldRemoveSession: Boolean? = null
    var useFoldedAndRecordedSelectorInUserCommunityPageRow: Boolean? = null
    var upgradeDisabledChannelsRaw: List<String>? = null
    var userFieldUidTrackerRaw: Boolean? = null
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nimLogReportingRaw = booleanAdapter.fromJson(reader)
        1 -> logcatReportingRaw = listLifeSpanConfigAdapter.fromJson(reader)
        2 -> loadServerMsgRaw = booleanAdapter.fromJson(reader)
        3 -> shouldRemoveSession = booleanAdapter.fromJson(reader)
        4 -> useFoldedAndRecordedSelectorInUserCommunityPageRow = booleanAdapter.fromJson(reader)
        5 -> upgradeDisabledChannelsRaw = listStringAdapter.fromJson(reader)
        6 -> userFieldUidTrackerRaw = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each field is passed explicitly, including null, so the class defaults are never used.
    return ConfiguredFeatures(
        nimLogReportingRaw = nimLogReportingRaw,
        logcatReportingRaw = logcatReportingRaw,
        loadServerMsgRaw = loadServerMsgRaw,
            shouldRemoveSession = shouldRemoveSession,
        useFoldedAndRecordedSelectorInUserCommunityPageRow =
            useFoldedAndRecordedSelectorInUserCommunityPageRow,
        upgradeDisabledChannelsRaw = upgradeDisabledChannelsRaw,
        userFieldUidTrackerRaw = userFieldUidTrackerRaw
    )
  }

  /**
   * Null fields are still named here. Unless the writer has serializeNulls set, Moshi's JsonWriter
   * drops a name whose value is null.
   */
  public override fun toJson(writer: JsonWriter, value_: ConfiguredFeatures?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nim_logging")
    booleanAdapter.toJson(writer, value_.nimLogReportingRaw)
    writer.name("logcat_report_3_11")
    listLifeSpanConfigAdapter.toJson(writer, value_.logcatReportingRaw)
    writer.name("load_server_msg")
    booleanAdapter.toJson(writer, value_.loadServerMsgRaw)
    writer.name("should_remove_session")
    booleanAdapter.toJson(writer, value_.shouldRemoveSession)
    writer.name("use_folded_and_recorded_selector_in_user_community_page")
    booleanAdapter.toJson(writer, value_.useFoldedAndRecordedSelectorInUserCommunityPageRow)
    writer.name("upgrade_disabled_channels")
    listStringAdapter.toJson(writer, value_.upgradeDisabledChannelsRaw)
    writer.name("uid_flow_tracker_D5QlwSAduyNxoTzC")
    booleanAdapter.toJson(writer, value_.userFieldUidTrackerRaw)
    writer.endObject()
  }

  /**
   * Capacity 40 is the exact length: 21 characters for the prefix, 18 for the type name and 1 for
   * the parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ConfiguredFeatures").append(')') }
}
