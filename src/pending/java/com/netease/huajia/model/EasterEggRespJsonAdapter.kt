/*
 * Converts EasterEggResp to and from a JSON object with the single key colored_egg. That value is
 * read into the easterEgg property by the adapter Moshi supplies for EasterEgg. Every other key is
 * skipped, and the property is optional on read.
 */
package com.netease.huajia.model

import com.netease.huajia.easter_egg.model.EasterEgg
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
public class EasterEggRespJsonAdapter(moshi: Moshi) : JsonAdapter<EasterEggResp>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("colored_egg")

  private val easterEggAdapter: JsonAdapter<EasterEgg?> =
      moshi.adapter(EasterEgg::class.java, emptySet(), "easterEgg")

  public override fun fromJson(reader: JsonReader): EasterEggResp {
    var easterEgg: EasterEgg? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is stored as null rather than rejected.
        0 -> easterEgg = easterEggAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If colored_egg never appeared, easterEgg stays null and no error is raised.
    return EasterEggResp(
        easterEgg = easterEgg
    )
  }

  public override fun toJson(writer: JsonWriter, value: EasterEggResp?) {
    // Null values throw here; wrap this adapter with nullSafe() to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("colored_egg")
    easterEggAdapter.toJson(writer, value.easterEgg)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EasterEggResp").append(')') }
}
