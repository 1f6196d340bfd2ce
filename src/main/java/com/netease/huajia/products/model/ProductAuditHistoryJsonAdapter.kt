/*
 * Converts ProductAuditHistory to and from JSON, reading the keys status, status_desc, created_at
 * and reason in any order. The first three are required: a JSON null throws unexpectedNull as soon
 * as it is read, and an absent key throws missingProperty when the object is built. reason may be
 * null or missing and then stays null. Since the data class has no default arguments, construction
 * is a direct call with no mask or reflection.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductAuditHistoryJsonAdapter(moshi: Moshi) : JsonAdapter<ProductAuditHistory>() {

  /**
   * Key positions map to the numbered branches in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "status_desc", "created_at", "reason")

  private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  private val statusDescAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "statusDesc")

  /**
   * created_at is read as a Long holding seconds, matching createTimeSeconds.
   */
  private val createTimeSecondsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "createTimeSeconds")

  private val reasonAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reason")

  override fun toString(): String = "GeneratedJsonAdapter(ProductAuditHistory)"

  override fun fromJson(reader: JsonReader): ProductAuditHistory {
    var status: Int? = null
    var createTimeSeconds: Long? = null
    var statusDesc: String? = null
    var reason: String? = null
    reader.beginObject()
    var statusVar = status
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          statusVar = statusAdapter.fromJson(reader)
          if (statusVar == null) throw Util.unexpectedNull("status", "status", reader)
        }
        1 -> {
          statusDesc = statusDescAdapter.fromJson(reader)
          if (statusDesc == null) throw Util.unexpectedNull("statusDesc", "status_desc", reader)
        }
        2 -> {
          createTimeSeconds = createTimeSecondsAdapter.fromJson(reader)
          if (createTimeSeconds == null) throw Util.unexpectedNull("createTimeSeconds", "created_at", reader)
        }
        // There is no null check here, so a JSON null and an absent key both give a null reason.
        3 -> reason = reasonAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Required values are checked in parameter order, so when several keys are missing the error
    // names status first.
    return ProductAuditHistory(
        status = if (statusVar != null) statusVar else throw Util.missingProperty("status", "status", reader),
        statusDesc = if (statusDesc != null) statusDesc else throw Util.missingProperty("statusDesc", "status_desc", reader),
        createTimeSeconds = if (createTimeSeconds != null) createTimeSeconds else throw Util.missingProperty("createTimeSeconds", "created_at", reader),
        reason = reason
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductAuditHistory?) {
    // A null value is rejected. Wrap this adapter with nullSafe() to write JSON null.
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("status_desc")
    statusDescAdapter.toJson(writer, value.statusDesc)
    writer.name("created_at")
    createTimeSecondsAdapter.toJson(writer, value.createTimeSeconds)
    writer.name("reason")
    reasonAdapter.toJson(writer, value.reason)
    writer.endObject()
  }
}
