/*
 * Converts HomeProjectConfig to and from a JSON object whose single known key is
 * tab_business_type. Reading walks the object once. It matches each name against the options table
 * and hands the value to an Int adapter obtained from the Moshi instance. Unknown keys are
 * discarded, and the object is built only after endObject. Writing emits that one key in a fixed
 * form.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeProjectConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeProjectConfig>() {
  /**
   * selectName returns an index into this list, so case 0 below must stay tied to
   * tab_business_type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tab_business_type")

  private val defaultProjectTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "defaultProjectType")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HomeProjectConfig").append(')') }

  override fun fromJson(reader: JsonReader): HomeProjectConfig {
    var defaultProjectType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the key appears twice, the later value overwrites the earlier one, and a JSON null
          // is rejected instead of stored.
          defaultProjectType = defaultProjectTypeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("defaultProjectType", "tab_business_type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no tab_business_type, such as {}, reaches here with a null local and fails
    // with a missing-property error.
    return HomeProjectConfig(
        defaultProjectType = defaultProjectType ?:
            throw Util.missingProperty("defaultProjectType", "tab_business_type", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value: HomeProjectConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tab_business_type")
    defaultProjectTypeAdapter.toJson(writer, value.defaultProjectType)
    writer.endObject()
  }
}
