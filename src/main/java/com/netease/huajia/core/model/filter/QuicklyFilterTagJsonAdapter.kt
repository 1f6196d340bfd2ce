/*
 * Reads and writes a QuicklyFilterTag as a JSON object with the keys id, path, title, query, style
 * and default, handing each field to an adapter taken from Moshi when the adapter is constructed.
 * fromJson matches each key against options by index, skips unknown keys, keeps the values in
 * locals and builds the tag only after the object ends. Title is the only required field. toJson
 * always writes all six keys in a fixed order.
 */
package com.netease.huajia.core.model.filter

import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuicklyFilterTagJsonAdapter(moshi: Moshi) :
    JsonAdapter<QuicklyFilterTag>() {
  /**
   * The index of each name here must match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "path", "title", "query", "style", "default")

  private val tagIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "tagId")

  private val quicklyFilterLocationAdapter: JsonAdapter<QuicklyFilterTag.QuicklyFilterLocation?> =
      moshi.adapter(QuicklyFilterTag.QuicklyFilterLocation::class.java, emptySet(),
      "quicklyFilterLocation")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "title")

  private val queryAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(), "query")

  private val styleAdapter: JsonAdapter<PreferencesStyle?> =
      moshi.adapter(PreferencesStyle::class.java, emptySet(), "style")

  /**
   * javaObjectType asks for the boxed Boolean so that a JSON null can become a null value.
   */
  private val defaultSelectedAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "defaultSelected")

  public override fun fromJson(reader: JsonReader): QuicklyFilterTag? {
    reader.beginObject()
    var tagId: String? = null
    var quicklyFilterLocation: QuicklyFilterTag.QuicklyFilterLocation? = null
    var title: String? = null
    var query: Map<String, String>? = null
    var style: PreferencesStyle? = null
    var defaultSelected: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> tagId = tagIdAdapter.fromJson(reader)
        1 -> quicklyFilterLocation = quicklyFilterLocationAdapter.fromJson(reader)
        // An explicit JSON null for title throws here, whereas every other field accepts null.
        2 -> title = titleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        3 -> query = queryAdapter.fromJson(reader)
        4 -> style = styleAdapter.fromJson(reader)
        5 -> defaultSelected = defaultSelectedAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A title that is missing altogether throws missingProperty; if a key appears twice, the later
    // value overwrites the earlier one.
    return QuicklyFilterTag(
        tagId = tagId,
        quicklyFilterLocation = quicklyFilterLocation,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        query = query,
        style = style,
        defaultSelected = defaultSelected,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: QuicklyFilterTag?) {
    // Accepts only non-null tags; a nullable value needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    tagIdAdapter.toJson(writer, value_.tagId)
    writer.name("path")
    // Nullable fields are still written under their key, and their adapter is handed the null.
    quicklyFilterLocationAdapter.toJson(writer, value_.quicklyFilterLocation)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("query")
    queryAdapter.toJson(writer, value_.query)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.name("default")
    defaultSelectedAdapter.toJson(writer, value_.defaultSelected)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("QuicklyFilterTag").append(')')  }
}
