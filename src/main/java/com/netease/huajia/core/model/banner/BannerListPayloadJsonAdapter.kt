/*
 * Reads and writes a BannerListPayload. The "banners" array is required and is decoded element by
 * element through the Moshi instance's Banner adapter. "rotation_time" and "rebirth_time" are
 * optional numbers, held as loopIntervalTimeSeconds and closedIntervalTimeSeconds. fromJson throws
 * when "banners" is missing or null, leaves the two times null when they are absent or null, and
 * skips unknown keys.
 */
package com.netease.huajia.core.model.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class BannerListPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BannerListPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("banners", "rotation_time",
      "rebirth_time")

  /**
   * The adapter is built from the parameterized type List<Banner>, so each element goes to
   * whatever Banner adapter this Moshi instance supplies.
   */
  private val listOfBannerAdapter: JsonAdapter<List<Banner>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Banner::class.java), emptySet(),
      "banners")

  /**
   * javaObjectType gives java.lang.Long, so a JSON null reads as null rather than failing as a
   * primitive long would.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "loopIntervalTimeSeconds")

  public override fun fromJson(reader: JsonReader): BannerListPayload {
    var banners: List<Banner>? = null
    var loopIntervalTimeSeconds: Long? = null
    var closedIntervalTimeSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted and gives an empty list; only a null or missing "banners"
        // fails.
        0 -> banners = listOfBannerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("banners",
            "banners", reader)
        1 -> loopIntervalTimeSeconds = nullableLongAdapter.fromJson(reader)
        // "rebirth_time" is stored in closedIntervalTimeSeconds. For example,
        // {"banners":[],"rotation_time":5} gives an empty list, a loop interval of 5 and a closed
        // interval of null.
        2 -> closedIntervalTimeSeconds = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BannerListPayload(
        banners = banners ?: throw Util.missingProperty("banners", "banners", reader),
        loopIntervalTimeSeconds = loopIntervalTimeSeconds,
        closedIntervalTimeSeconds = closedIntervalTimeSeconds
    )
  }

  /**
   * A null payload throws instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: BannerListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("banners")
    listOfBannerAdapter.toJson(writer, value_.banners)
    writer.name("rotation_time")
    nullableLongAdapter.toJson(writer, value_.loopIntervalTimeSeconds)
    writer.name("rebirth_time")
    nullableLongAdapter.toJson(writer, value_.closedIntervalTimeSeconds)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BannerListPayload").append(')') }
}
