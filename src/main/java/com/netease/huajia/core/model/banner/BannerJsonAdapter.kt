/*
 * Converts Banner objects to and from JSON objects keyed img, link, id and share_info, using
 * Moshi. fromJson walks the object once, matches each name against options and hands each value to
 * the adapter for its type, then builds a Banner only after endObject; toJson writes the four keys
 * back in a fixed order. Keys are matched by index, so the options list and the when branches must
 * stay in the same order.
 */
package com.netease.huajia.core.model.banner

import com.netease.huajia.core.model.share.ShareInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BannerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Banner>() {
  /**
   * The position in this list is what selectName returns: "img" is 0 and "share_info" is 3, which
   * the when branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("img", "link", "id",
      "share_info")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableShareInfoAdapter: JsonAdapter<ShareInfo?> =
      moshi.adapter(ShareInfo::class.java, emptySet(), "shareInfo")

  public override fun fromJson(reader: JsonReader): Banner {
    var image: String? = null
    var link: String? = null
    var id: Int? = null
    var shareInfo: ShareInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> image = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'image' was null at ${reader.path}")
        1 -> link = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'link' was null at ${reader.path}")
        2 -> id = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        // share_info may be absent or null, and either way shareInfo stays null, unlike the three
        // required fields.
        3 -> shareInfo = nullableShareInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required fields are caught only here, after the whole object has been read; a field
    // present with a null value already failed inside the loop.
    return Banner(
        image = image ?: throw JsonDataException("Required property 'image' missing at ${reader.path}"),
        link = link ?: throw JsonDataException("Required property 'link' missing at ${reader.path}"),
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        shareInfo = shareInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value: Banner?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("img")
    stringAdapter.toJson(writer, value.image)
    writer.name("link")
    stringAdapter.toJson(writer, value.link)
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("share_info")
    nullableShareInfoAdapter.toJson(writer, value.shareInfo)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Banner").append(')') }
}
