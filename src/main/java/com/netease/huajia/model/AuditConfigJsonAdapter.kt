/*
 * Reads and writes AuditConfig as a JSON object whose single key result_msg holds an array,
 * handing each element to the adapter Moshi resolves for List<AuditTip>. Reading skips extra keys
 * but requires result_msg to be present and non-null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AuditConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuditConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result_msg")

  /**
   * Built from a parameterized List<AuditTip> type, so Moshi returns a list adapter that applies
   * the AuditTip adapter to each element.
   */
  private val auditTipsAdapter: JsonAdapter<List<AuditTip>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AuditTip::class.java),
      emptySet(), "auditTips")

  public override fun fromJson(reader: JsonReader): AuditConfig {
    var auditTips: List<AuditTip>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted and yields an empty list; only null fails.
        0 -> auditTips = auditTipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auditTips",
            "result_msg", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuditConfig(
        auditTips = auditTips ?: throw Util.missingProperty("auditTips", "result_msg", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: AuditConfig?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result_msg")
    auditTipsAdapter.toJson(writer, `value`.auditTips)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AuditConfig").append(')') }
}
