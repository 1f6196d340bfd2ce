/*
 * Converts StationWorkingArtist to and from JSON, where the price property is carried under
 * artist_price. One Int adapter serves price, status, current_step and total_step. The nested
 * detail object goes to the adapter Moshi supplies for StationWorkingArtistDetail, and
 * current_step_name goes through a nullable String adapter. fromJson requires every key except
 * current_step_name, which may be absent or null and then stays null. toJson writes all six keys
 * in the order listed in options.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StationWorkingArtistJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StationWorkingArtist>() {
  /**
   * selectName returns the indexes 0 to 5 in this order, and the when branches in fromJson use
   * those numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist_price", "status", "detail",
      "current_step", "current_step_name", "total_step")

  /**
   * Shared by the four Int fields, so each still needs its own null check in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "price")

  private val detailAdapter: JsonAdapter<StationWorkingArtistDetail> =
      moshi.adapter(StationWorkingArtistDetail::class.java, emptySet(), "detail")

  /**
   * Typed as String?, so it returns null for a JSON null instead of throwing.
   */
  private val currentStepNameAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "currentStepName")

  public override fun fromJson(reader: JsonReader): StationWorkingArtist {
    var price: Int? = null
    var status: Int? = null
    var detail: StationWorkingArtistDetail? = null
    var currentStep: Int? = null
    var currentStepName: String? = null
    var totalStep: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
            "artist_price", reader)
        1 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        2 -> detail = detailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "detail",
            reader)
        3 -> currentStep = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentStep",
            "current_step", reader)
        // There is no null check here, so an explicit null and an absent key both leave
        // currentStepName as null.
        4 -> currentStepName = currentStepNameAdapter.fromJson(reader)
        5 -> totalStep = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalStep",
            "total_step", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields throw if their keys never appeared. For example, an object without
    // total_step fails here even when the other five keys are present.
    return StationWorkingArtist(
        price = price ?: throw Util.missingProperty("price", "artist_price", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        detail = detail ?: throw Util.missingProperty("detail", "detail", reader),
        currentStep = currentStep ?: throw Util.missingProperty("currentStep", "current_step",
            reader),
        currentStepName = currentStepName,
        totalStep = totalStep ?: throw Util.missingProperty("totalStep", "total_step", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StationWorkingArtist?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_price")
    intAdapter.toJson(writer, value_.price)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("detail")
    detailAdapter.toJson(writer, value_.detail)
    writer.name("current_step")
    intAdapter.toJson(writer, value_.currentStep)
    writer.name("current_step_name")
    // A null currentStepName is passed to the writer as null, and whether the name and null are
    // emitted depends on the writer's serializeNulls setting.
    currentStepNameAdapter.toJson(writer, value_.currentStepName)
    writer.name("total_step")
    intAdapter.toJson(writer, value_.totalStep)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StationWorkingArtist").append(')') }
}
