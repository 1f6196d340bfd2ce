/*
 * Converts JSON to and from WalletMigrationPreparePayload using four delegate adapters fetched
 * from Moshi when this adapter is built. fromJson accepts keys in any order, skips unknown ones
 * and requires only epay_realname. The other three properties accept both an absent key and a JSON
 * null. No parameter has a default, so fromJson always calls the constructor directly, and toJson
 * writes the four keys back under the same names.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.network.response.WalletMigrationPreparePayload.GuideInfo
import com.netease.huajia.wallet.network.response.WalletMigrationPreparePayload.MigrationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [WalletMigrationPreparePayload] with Moshi Codegen.
 */
@OptIn(ExperimentalStdlibApi::class)
class WalletMigrationPreparePayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletMigrationPreparePayload>() {
  /**
   * Positions 0 to 3 must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("epay_realname",
      "scheme",
      "migration_status",
      "guide")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "epayRealName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sdkScheme")

  /**
   * Declared nullable so that its result is stored without a null check, the same as the GuideInfo
   * adapter below.
   */
  private val migrationStatusAdapter: JsonAdapter<MigrationStatus?> =
      moshi.adapter(MigrationStatus::class.java, emptySet(), "migrationStatus")

  private val guideInfoAdapter: JsonAdapter<GuideInfo?> = moshi.adapter(GuideInfo::class.java,
      emptySet(), "guide")

  override fun fromJson(reader: JsonReader): WalletMigrationPreparePayload {
    var epayRealName: Boolean? = null
    var sdkScheme: String? = null
    var migrationStatus: MigrationStatus? = null
    var guide: WalletMigrationPreparePayload.GuideInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once rather than waiting for the missing-property check
          // after the loop.
          epayRealName = booleanAdapter.fromJson(reader)
          if (epayRealName == null) {
            throw Util.unexpectedNull("epayRealName", "epay_realname", reader)
          }
        }
        1 -> sdkScheme = stringAdapter.fromJson(reader)
        2 -> migrationStatus = migrationStatusAdapter.fromJson(reader)
        3 -> guide = guideInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only epayRealName can fail here: a missing key throws missingProperty. Absent scheme,
    // migration_status or guide keys simply leave those properties null.
    return WalletMigrationPreparePayload(
        epayRealName = epayRealName ?: throw Util.missingProperty("epayRealName",
            "epay_realname", reader),
        sdkScheme = sdkScheme,
        migrationStatus = migrationStatus,
        guide = guide
    )
  }

  override fun toJson(writer: JsonWriter, `value`: WalletMigrationPreparePayload?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("epay_realname")
    booleanAdapter.toJson(writer, `value`.epayRealName)
    writer.name("scheme")
    stringAdapter.toJson(writer, `value`.sdkScheme)
    writer.name("migration_status")
    migrationStatusAdapter.toJson(writer, `value`.migrationStatus)
    writer.name("guide")
    guideInfoAdapter.toJson(writer, `value`.guide)
    writer.endObject()
  }

  /**
   * The capacity of 51 is the exact length of the result: 21 for the prefix, 29 for the class name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("WalletMigrationPreparePayload").append(')')
    }
}
