/*
 * Reads and writes ProcessStepForAbortDetail as JSON through Moshi's streaming API. fromJson maps
 * keys to indices through a fixed options table, keeps values in nullable locals, and builds the
 * object after the closing brace. Only name is enforced: a null or missing name throws, while
 * status and time are stored without checks and stay null when absent. toJson hands all three
 * properties to their delegates in fixed order, so whether a null status or time appears as a key
 * depends on the writer's serializeNulls setting.
 */
package com.netease.huajia.product_order_detail.model.abort

import orderstatus.ProcessStepStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [Json adapter][com.squareup.moshi.JsonAdapter] for [ProcessStepForAbortDetail].
 */
public class ProcessStepForAbortDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProcessStepForAbortDetail>() {
  /**
   * Key order gives the indices 0 to 2 matched by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "status", "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val statusAdapter: JsonAdapter<ProcessStepStatus?> =
      moshi.adapter(ProcessStepStatus::class.java, emptySet(), "status")

  /**
   * Looked up for the boxed Long type, unlike the primitive lookup for the required prices, so the
   * field can hold null.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tsSeconds")

  public override fun fromJson(reader: JsonReader): ProcessStepForAbortDetail {
    var name: String? = null
    var status: ProcessStepStatus? = null
    var tsSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // Unlike name, the result is stored without a null check.
        1 -> status = statusAdapter.fromJson(reader)
        2 -> tsSeconds = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only name can throw here; for example, {"name":"x"} yields status = null and tsSeconds =
    // null.
    return ProcessStepForAbortDetail(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        status = status,
        tsSeconds = tsSeconds,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProcessStepForAbortDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("time")
    longAdapter.toJson(writer, value_.tsSeconds)
    writer.endObject()
  }

  /**
   * 47 equals the result's length, 21 + 25 + 1 characters.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ProcessStepForAbortDetail").append(')')
    }
}
