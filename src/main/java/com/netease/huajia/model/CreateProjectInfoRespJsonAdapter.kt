/*
 * Reads and writes CreateProjectInfoResp as a JSON object whose keys "personal", "agency" and
 * "common" fill the properties personal, vip and business. One CreateProjectInfo adapter, taken
 * from the given Moshi instance, handles all three values. fromJson keeps values in locals while
 * walking the object and builds the result only after endObject, so an explicit null fails at once
 * while a missing key fails at the end.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateProjectInfoRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateProjectInfoResp>() {
  /**
   * The order here fixes the indices that selectName returns (0 personal, 1 agency, 2 common), and
   * the when branches in fromJson rely on them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("personal", "agency",
      "common")

  private val createProjectInfoAdapter: JsonAdapter<CreateProjectInfo> =
      moshi.adapter(CreateProjectInfo::class.java, emptySet(), "personal")

  public override fun fromJson(reader: JsonReader): CreateProjectInfoResp {
    var personal: CreateProjectInfo? = null
    var vip: CreateProjectInfo? = null
    var business: CreateProjectInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value. A JSON null throws, and the error names
        // both the property and the key, for example vip and agency.
        0 -> personal = createProjectInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personal", "personal", reader)
        1 -> vip = createProjectInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip", "agency", reader)
        2 -> business = createProjectInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("business", "common", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateProjectInfoResp(
        personal = personal ?: throw Util.missingProperty("personal", "personal", reader),
        vip = vip ?: throw Util.missingProperty("vip", "agency", reader),
        business = business ?: throw Util.missingProperty("business", "common", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateProjectInfoResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("personal")
    createProjectInfoAdapter.toJson(writer, value_.personal)
    writer.name("agency")
    createProjectInfoAdapter.toJson(writer, value_.vip)
    writer.name("common")
    createProjectInfoAdapter.toJson(writer, value_.business)
    writer.endObject()
  }

  /**
   * The capacity of 43 is the exact length: 21 for "GeneratedJsonAdapter(", 21 for the class name
   * and 1 for ")".
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CreateProjectInfoResp").append(')')
    }
}
