/*
 * Converts RalvoTroDetailPayload.Specs, an object with a string id, a string name and a list of
 * SpecsOptions, to and from JSON. fromJson reads keys in any order and skips unknown ones. Once
 * the object closes, it requires all three fields and throws for any that is missing or null.
 * toJson writes them back under the same keys in a fixed order. Parsing of each option is
 * delegated to the list adapter, which uses the adapter Moshi supplies for SpecsOptions.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RalvoTroDetailPayload_SpecsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RalvoTroDetailPayload.Specs>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "options")

  /**
   * One String adapter serves both id and name, and its trailing argument only labels error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val optionsListAdapter: JsonAdapter<List<RalvoTroDetailPayload.SpecsOptions>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RalvoTroDetailPayload.SpecsOptions::class.java), emptySet(), "options")

  override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.Specs {
    var id: String? = null
    var name: String? = null
    var options: List<RalvoTroDetailPayload.SpecsOptions>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // An empty options array is accepted, but a null one throws, and the error names the
        // property options_.
        2 -> options = optionsListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("options_", "options", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RalvoTroDetailPayload.Specs(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        options = options ?: throw Util.missingProperty("options_", "options", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RalvoTroDetailPayload.Specs?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
          stringAdapter.toJson(writer, value.id)
    writer.name("name")
          stringAdapter.toJson(writer, value.name)
    writer.name("options")
          optionsListAdapter.toJson(writer, value.options)
    writer.endObject()
  }

  /**
   * The argument only presizes the builder and does not cap the returned text.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.Specs").append(')') }
}
