/*
 * Converts WorkUploadTagListResp to and from a JSON object with type_tag, a list of TypeTag, plus
 * style_tags and ip_tags, which are both lists of ArtworkTag. Each TypeTag element goes through
 * the adapter Moshi returns for TypeTag. fromJson accepts keys in any order and skips unknown
 * ones, but requires all three and rejects nulls. toJson writes them in the order type_tag,
 * style_tags, ip_tags.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkUploadTagListRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WorkUploadTagListResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type_tag", "style_tags",
      "ip_tags")

  private val typeTagListAdapter: JsonAdapter<List<TypeTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TypeTag::class.java), emptySet(),
      "typeTags")

  /**
   * style_tags and ip_tags both use this one adapter because they share the element type.
   */
  private val artworkTagListAdapter: JsonAdapter<List<ArtworkTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArtworkTag::class.java),
      emptySet(), "styleTags")

  override fun fromJson(reader: JsonReader): WorkUploadTagListResp {
    reader.beginObject()
    var typeTags: List<TypeTag>? = null
    var styleTags: List<ArtworkTag>? = null
    var ipTags: List<ArtworkTag>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The JSON key type_tag is singular but holds a list, which is read into typeTags.
          typeTags = typeTagListAdapter.fromJson(reader)
          if (typeTags == null) {
            throw Util.unexpectedNull("typeTags", "type_tag", reader)
          }
        }
        1 -> {
          styleTags = artworkTagListAdapter.fromJson(reader)
          if (styleTags == null) {
            throw Util.unexpectedNull("styleTags", "style_tags", reader)
          }
        }
        2 -> {
          // This is the same adapter as for style_tags; the two fields differ only by their key.
          ipTags = artworkTagListAdapter.fromJson(reader)
          if (ipTags == null) {
            throw Util.unexpectedNull("ipTags", "ip_tags", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in this order, so when both style_tags and ip_tags are absent the
    // error names style_tags.
    return WorkUploadTagListResp(
        typeTags ?: throw Util.missingProperty("typeTags",
            "type_tag", reader),
        styleTags ?: throw Util.missingProperty("styleTags",
            "style_tags", reader),
        ipTags ?: throw Util.missingProperty("ipTags",
            "ip_tags", reader))
  }

  override fun toJson(writer: JsonWriter, value_: WorkUploadTagListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type_tag")
    typeTagListAdapter.toJson(writer, value_.typeTags)
    writer.name("style_tags")
    artworkTagListAdapter.toJson(writer, value_.styleTags)
    writer.name("ip_tags")
    artworkTagListAdapter.toJson(writer, value_.ipTags)
    writer.endObject()
  }

  /**
   * 43 is 21 prefix characters, plus 21 for WorkUploadTagListResp, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WorkUploadTagListResp").append(')') }
}
