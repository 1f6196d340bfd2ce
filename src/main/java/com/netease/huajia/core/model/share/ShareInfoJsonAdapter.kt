/*
 * Converts ShareInfo to and from a JSON object whose keys are the snake_case names in options.
 * fromJson walks the object key by key, picks the slot by the index selectName returns and builds
 * the model once the object closes; toJson writes all seven keys in the same order. A single
 * string adapter from the shared Moshi instance serves every field.
 */
package com.netease.huajia.core.model.share

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShareInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ShareInfo>() {
  /**
   * Indexes in this list are the case numbers in fromJson, so the two must stay aligned.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("share_title", "share_desc",
      "share_url", "share_img", "weibo_text", "download_img_base64", "download_file_name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "shareTitle")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ShareInfo").append(')') }

  override fun fromJson(reader: JsonReader): ShareInfo {
    var shareTitle: String? = null
    var shareDesc: String? = null
    var shareLink: String? = null
    var shareImg: String? = null
    var sinaText: String? = null
    var downloadImageBase64: String? = null
    var downloadFileName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value, and a key that never appears leaves its
      // property null, so an empty object yields a ShareInfo with all fields null.
      when (reader.selectName(options)) {
        0 -> shareTitle = stringAdapter.fromJson(reader)
        1 -> shareDesc = stringAdapter.fromJson(reader)
        2 -> shareLink = stringAdapter.fromJson(reader)
        3 -> shareImg = stringAdapter.fromJson(reader)
        4 -> sinaText = stringAdapter.fromJson(reader)
        5 -> downloadImageBase64 = stringAdapter.fromJson(reader)
        6 -> downloadFileName = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShareInfo(
        shareTitle = shareTitle,
        shareDesc = shareDesc,
        shareLink = shareLink,
        shareImg = shareImg,
        sinaText = sinaText,
        downloadImageBase64 = downloadImageBase64,
        downloadFileName = downloadFileName
    )
  }

  override fun toJson(writer: JsonWriter, value: ShareInfo?) {
    // Only a null ShareInfo is rejected; null fields inside it are handed to the string adapter as
    // they are.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("share_title")
    stringAdapter.toJson(writer, value.shareTitle)
    writer.name("share_desc")
    stringAdapter.toJson(writer, value.shareDesc)
    writer.name("share_url")
    stringAdapter.toJson(writer, value.shareLink)
    writer.name("share_img")
    stringAdapter.toJson(writer, value.shareImg)
    writer.name("weibo_text")
    stringAdapter.toJson(writer, value.sinaText)
    writer.name("download_img_base64")
    stringAdapter.toJson(writer, value.downloadImageBase64)
    writer.name("download_file_name")
    stringAdapter.toJson(writer, value.downloadFileName)
    writer.endObject()
  }
}
