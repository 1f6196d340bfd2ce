/*
 * Converts StationCategoryArtistListResp to and from a JSON object with the keys invite_list,
 * begin_list, workstation_list and new_apply. fromJson reads the object once, matches each key by
 * its index in options, and keeps each decoded value in a local. It builds the response only after
 * endObject, so all four keys must be present and non-null. toJson writes the same four keys in a
 * fixed order. Both keys that hold StationWorkingArtist lists share one list adapter, and that
 * adapter passes each element to the adapter Moshi supplies for StationWorkingArtist.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class StationCategoryArtistListRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StationCategoryArtistListResp>() {
  /**
   * The position of each name here is the index that selectName returns and that the when branches
   * in fromJson expect, so reordering the names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("invite_list", "begin_list",
      "workstation_list", "new_apply")

  /**
   * Elements stay in whatever untyped form Moshi's adapter for Any produces.
   */
  private val inviteListAdapter: JsonAdapter<List<Any>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
      "inviteList")

  private val beginListAdapter: JsonAdapter<List<StationWorkingArtist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StationWorkingArtist::class.java),
      emptySet(), "beginList")

  private val countNewApplyAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "countNewApply")

  public override fun fromJson(reader: JsonReader): StationCategoryArtistListResp {
    var inviteList: List<Any>? = null
    var beginList: List<StationWorkingArtist>? = null
    var stationList: List<StationWorkingArtist>? = null
    var countNewApply: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> inviteList = inviteListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviteList",
            "invite_list", reader)
        1 -> beginList = beginListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginList",
            "begin_list", reader)
        // Uses beginListAdapter because workstation_list holds the same element type as
        // begin_list.
        2 -> stationList = beginListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stationList",
            "workstation_list", reader)
        3 -> countNewApply = countNewApplyAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("countNewApply", "new_apply", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed, because skipping only the name would leave its value to be read
          // as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value, and a key that never appears reaches one of
    // these throws. For example, an object without new_apply fails on countNewApply even when the
    // three lists are present.
    return StationCategoryArtistListResp(
        inviteList = inviteList ?: throw Util.missingProperty("inviteList", "invite_list", reader),
        beginList = beginList ?: throw Util.missingProperty("beginList", "begin_list", reader),
        stationList = stationList ?: throw Util.missingProperty("stationList", "workstation_list",
            reader),
        countNewApply = countNewApply ?: throw Util.missingProperty("countNewApply", "new_apply",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StationCategoryArtistListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invite_list")
    inviteListAdapter.toJson(writer, value_.inviteList)
    writer.name("begin_list")
    beginListAdapter.toJson(writer, value_.beginList)
    writer.name("workstation_list")
    beginListAdapter.toJson(writer, value_.stationList)
    writer.name("new_apply")
    countNewApplyAdapter.toJson(writer, value_.countNewApply)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("StationCategoryArtistListResp").append(')') }
}
