/*
 * Reads and writes one VersionUpgradeConfig.Rule as a JSON object with the keys config, life and
 * keep_changelog. config is required and decoded through the UpgradeConfig adapter. life and
 * keep_changelog are optional and stay null when absent. toJson writes all three keys in that
 * order.
 */
package com.netease.huajia.core.model.android_config

import com.netease.huajia.core.model.config.UpgradeConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VersionUpgradeConfig_RuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VersionUpgradeConfig.Rule>() {
  /**
   * Indices 0, 1 and 2 here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "config",
      "life",
      "keep_changelog",
  )

  private val upgradeConfigAdapter: JsonAdapter<UpgradeConfig> =
      moshi.adapter(UpgradeConfig::class.java, emptySet(), "upgradeConfig")

  private val lifeSpanAdapter: JsonAdapter<List<LifeSpanConfig>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LifeSpanConfig::class.java), emptySet(), "lifeSpan")

  private val keepChangelogRawAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "keepChangelogRaw")

  override fun fromJson(reader: JsonReader): VersionUpgradeConfig.Rule {
    var upgradeConfig: UpgradeConfig? = null
    var lifeSpan: List<LifeSpanConfig>? = null
    var keepChangelogRaw: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          upgradeConfig = upgradeConfigAdapter.fromJson(reader)
          // A config key whose value is JSON null fails here, inside the loop, with an error
          // naming both the Kotlin property and the JSON key.
          if (upgradeConfig == null) {
            throw Util.unexpectedNull("upgradeConfig", "config", reader)
          }
        }
        // An absent life key stays null, which the Rule treats as always active. An empty JSON
        // array yields an empty list, which it treats as never active, so the two cases must stay
        // distinct.
        1 -> lifeSpan = lifeSpanAdapter.fromJson(reader)
        2 -> keepChangelogRaw = keepChangelogRawAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A null config at this point means the key never appeared, which is reported as a missing
    // property rather than an unexpected null.
    return VersionUpgradeConfig.Rule(
        upgradeConfig = upgradeConfig ?: throw
            Util.missingProperty("upgradeConfig", "config", reader),
        lifeSpan = lifeSpan,
        keepChangelogRaw = keepChangelogRaw,
    )
  }

  override fun toJson(writer: JsonWriter, value: VersionUpgradeConfig.Rule?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("config")
    upgradeConfigAdapter.toJson(writer, value.upgradeConfig)
    writer.name("life")
    lifeSpanAdapter.toJson(writer, value.lifeSpan)
    writer.name("keep_changelog")
    keepChangelogRawAdapter.toJson(writer, value.keepChangelogRaw)
    writer.endObject()
  }

  /**
   * Capacity 47 is 21 prefix characters, 25 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("VersionUpgradeConfig.Rule").append(')') }
}
