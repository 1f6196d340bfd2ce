/*
 * Reads and writes VersionUpgradeConfig as a JSON object with one optional rules key, and Moshi's
 * Rule adapter handles each list element. fromJson records in a bit mask whether rules appeared.
 * It uses that mask to choose between the plain constructor and Kotlin's defaults-aware synthetic
 * constructor, which is looked up reflectively and cached.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionUpgradeConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VersionUpgradeConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "rules",
  )

  private val rulesAdapter: JsonAdapter<List<VersionUpgradeConfig.Rule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      VersionUpgradeConfig.Rule::class.java), emptySet(), "rules")

  /**
   * Volatile so a constructor cached by one thread is seen by others; concurrent first calls may
   * each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<VersionUpgradeConfig>? = null

  override fun fromJson(reader: JsonReader): VersionUpgradeConfig {
    var rules: List<VersionUpgradeConfig.Rule>? = null
    // All bits set means every property is still missing; a set bit tells the synthetic
    // constructor to use that parameter's default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rules = rulesAdapter.fromJson(reader)
          // Bit 0 cleared: "rules" was present in the JSON.
          mask = mask and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: rules present, even as JSON null, leaves mask at 0xfffffffe and takes this direct
    // path; rules absent leaves it at -1.
    if (mask == 0xfffffffe.toInt()) {
      return VersionUpgradeConfig(
          rules = rules
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor.
    val localConstructor: Constructor<VersionUpgradeConfig> = this.constructorRef
        ?: VersionUpgradeConfig::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The trailing null fills the marker parameter that sets the synthetic constructor's signature
    // apart.
    return localConstructor.newInstance(rules, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: VersionUpgradeConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rules")
    rulesAdapter.toJson(writer, value.rules)
    writer.endObject()
  }

  /**
   * Capacity 42 is 21 prefix characters, 20 for the type name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VersionUpgradeConfig").append(')') }
}
