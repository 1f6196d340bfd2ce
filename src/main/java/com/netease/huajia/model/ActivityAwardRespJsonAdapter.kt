/*
 * Converts ActivityAwardResp to and from a JSON object with Moshi. A list adapter for
 * ActivityAwardWork handles each element of award_works, and a list-of-strings adapter handles
 * app_award_spec. fromJson collects the values into local variables and then requires both lists.
 * msg is the only field that may be null or absent. toJson writes the three keys back under the
 * same names.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ActivityAwardRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ActivityAwardResp>() {
  /**
   * The positions here must match the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("award_works", "app_award_spec",
      "msg")

  private val listOfActivityAwardWorkAdapter: JsonAdapter<List<ActivityAwardWork>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActivityAwardWork::class.java),
      emptySet(), "awardWorkList")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "awardSpec")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  public override fun fromJson(reader: JsonReader): ActivityAwardResp {
    var awardWorkList: List<ActivityAwardWork>? = null
    var awardSpec: List<String>? = null
    var msg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A list that is present but null fails here. A missing key is caught only after the loop,
        // by missingProperty.
        0 -> awardWorkList = listOfActivityAwardWorkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("awardWorkList", "award_works", reader)
        1 -> awardSpec = listOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("awardSpec", "app_award_spec", reader)
        2 -> msg = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"award_works": [], "app_award_spec": ["a"]} gives an empty work list, a spec
    // of ["a"] and a null msg. Dropping app_award_spec throws instead.
    return ActivityAwardResp(
        awardWorkList = awardWorkList ?: throw Util.missingProperty("awardWorkList", "award_works",
            reader),
        awardSpec = awardSpec ?: throw Util.missingProperty("awardSpec", "app_award_spec", reader),
        msg = msg
    )
  }

  /**
   * A null value cannot be written directly; callers must wrap the adapter in nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ActivityAwardResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("award_works")
    listOfActivityAwardWorkAdapter.toJson(writer, value_.awardWorkList)
    writer.name("app_award_spec")
    listOfStringAdapter.toJson(writer, value_.awardSpec)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ActivityAwardResp").append(')')
  }
}
