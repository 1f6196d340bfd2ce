/*
 * Moshi adapter that converts UserDetailRouter.OnlineTimePayload to and from a JSON object with
 * keys from_time, to_time and days. Reading walks the object's names once and matches each against
 * a prebuilt Options table by index. It hands values to a HourMinute adapter shared by both time
 * fields and to a List<Weekday> adapter. Only after endObject does it check that all three fields
 * were seen. Writing emits the three keys in a fixed order through the same delegate adapters,
 * which both come from the Moshi instance passed to the constructor.
 */
package com.netease.huajia.route

import com.netease.huajia.core.model.time.HourMinute
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.weekday.Weekday

@Suppress("RedundantAsterisks", "RedundantLambdaArrow", "DEPRECATION")
public class UserDetailRouter_OnlineTimePayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserDetailRouter.OnlineTimePayload>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is from_time, 1 is to_time, 2
   * is days.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("from_time", "to_time", "days")

  private val hourMinuteAdapter: JsonAdapter<HourMinute> = moshi.adapter(HourMinute::class.java,
      emptySet(), "fromHourMinute")

  /**
   * A parameterized List<Weekday> type is needed because the raw List class would lose the element
   * type.
   */
  private val daysInWeekAdapter: JsonAdapter<List<Weekday>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Weekday::class.java), emptySet(),
      "daysInWeek")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("UserDetailRouter.OnlineTimePayload").append(')')
  }

  public override fun fromJson(reader: JsonReader): UserDetailRouter.OnlineTimePayload {
    reader.beginObject()
    var fromHourMinute: HourMinute? = null
    var toHourMinute: HourMinute? = null
    var daysInWeek: List<Weekday>? = null
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            fromHourMinute = hourMinuteAdapter.fromJson(reader)
            // An explicit JSON null for a present key fails here at once, which is a different
            // error from the missing-key check after the loop.
            if (fromHourMinute == null) {
                throw Util.unexpectedNull("fromHourMinute", "from_time", reader)
            }
        }
        1 -> {
            toHourMinute = hourMinuteAdapter.fromJson(reader)
            if (toHourMinute == null) {
                throw Util.unexpectedNull("toHourMinute", "to_time", reader)
            }
        }
        2 -> {
            daysInWeek = daysInWeekAdapter.fromJson(reader)
            if (daysInWeek == null) {
                throw Util.unexpectedNull("daysInWeek", "days", reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader aligned, so with {"extra":1,"days":[]} the
          // next selectName lands on days.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are only detected once the whole object is consumed; for example, an object
    // without to_time passes the loop and then throws missingProperty for toHourMinute.
    if (fromHourMinute == null) {
        throw Util.missingProperty("fromHourMinute", "from_time", reader)
    }
    if (toHourMinute == null) {
        throw Util.missingProperty("toHourMinute", "to_time", reader)
    }
    if (daysInWeek == null) {
        throw Util.missingProperty("daysInWeek", "days", reader)
    }
    return UserDetailRouter.OnlineTimePayload(
        fromHourMinute = fromHourMinute,
        toHourMinute = toHourMinute,
        daysInWeek = daysInWeek
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserDetailRouter.OnlineTimePayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written as from_time, to_time, days, whatever order they had when read.
    writer.beginObject()
    writer.name("from_time")
    hourMinuteAdapter.toJson(writer, value_.fromHourMinute)
    writer.name("to_time")
    hourMinuteAdapter.toJson(writer, value_.toHourMinute)
    writer.name("days")
    daysInWeekAdapter.toJson(writer, value_.daysInWeek)
    writer.endObject()
  }
}
