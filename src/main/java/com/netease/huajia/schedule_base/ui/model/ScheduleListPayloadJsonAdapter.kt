/*
 * Moshi adapter for ScheduleListPayload that reads the object key by key and hands each nested
 * value to an adapter obtained from Moshi. Key matching goes through a fixed Options table whose
 * positions select the branch in fromJson, and unmatched keys are skipped. schedule_list must be
 * present and non-null, while extras and user may be absent or null. toJson writes the same three
 * keys in a fixed order.
 */
package com.netease.huajia.schedule_base.ui.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ScheduleListPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ScheduleListPayload>() {
  /**
   * The order here sets the indices selectName returns: 0 is schedule_list, 1 is extras, 2 is
   * user.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("schedule_list", "extras", "user")

  /**
   * The trailing name argument is the property name Moshi attaches to errors raised by this
   * delegate.
   */
  private val scheduleListAdapter: JsonAdapter<List<ScheduleListPayload.Schedule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleListPayload.Schedule::class.java),
      emptySet(), "scheduleList")

  private val nullableExtrasAdapter: JsonAdapter<ScheduleListPayload.Extras?> =
      moshi.adapter(ScheduleListPayload.Extras::class.java, emptySet(), "extras")

  private val nullableArtistAdapter: JsonAdapter<ScheduleListPayload.Artist?> =
      moshi.adapter(ScheduleListPayload.Artist::class.java, emptySet(), "artistToInvite")

  public override fun toString(): String = "GeneratedJsonAdapter(" +
      "ScheduleListPayload" +
      ")"

  public override fun fromJson(reader: JsonReader): ScheduleListPayload {
    var scheduleList: List<ScheduleListPayload.Schedule>? = null
    var extras: ScheduleListPayload.Extras? = null
    var artistToInvite: ScheduleListPayload.Artist? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for schedule_list fails right away rather than leaving the local
        // null.
        0 -> scheduleList = scheduleListAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("scheduleList", "schedule_list", reader)
        1 -> extras = nullableExtrasAdapter.fromJson(reader)
        // If a key repeats, the later value overwrites the earlier one.
        2 -> artistToInvite = nullableArtistAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here without schedule_list fails; for example {"extras":null} throws
    // missingProperty.
    return ScheduleListPayload(
        scheduleList = scheduleList ?: throw Util.missingProperty("scheduleList", "schedule_list",
            reader),
        extras = extras,
        artistToInvite = artistToInvite
    )
  }

  /**
   * A null payload is rejected; callers must use nullSafe() to write one as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: ScheduleListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("schedule_list")
    scheduleListAdapter.toJson(writer, value_.scheduleList)
    writer.name("extras")
    nullableExtrasAdapter.toJson(writer, value_.extras)
    // Each of the three names is written every time, so a null extras or user still produces its
    // key.
    writer.name("user")
    nullableArtistAdapter.toJson(writer, value_.artistToInvite)
    writer.endObject()
  }
}
