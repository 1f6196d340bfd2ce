/*
 * Converts RalvoTroParamsPayload.GoodsInfo to and from a JSON object holding three image arrays,
 * each decoded as a List of Media. One parameterized list adapter from Moshi serves all three keys
 * in both directions.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for RalvoTroParamsPayload.GoodsInfo; all three image lists are nullable and
 * default to null when absent.
 */
public class RalvoTroParamsPayload_GoodsInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroParamsPayload.GoodsInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("intro_images",
      "specification_images", "after_sale_images")

  /**
   * Types.newParameterizedType builds the List<Media> type, so Moshi returns an adapter that
   * decodes each element as Media rather than as a raw list. The same adapter is reused for
   * specification and after-sale images.
   */
  private val introductionImagesAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Media::class.java), emptySet(), "introductionImages")

  public override fun fromJson(reader: JsonReader): RalvoTroParamsPayload.GoodsInfo {
    var introductionImages: List<Media>? = null
    var specificationImages: List<Media>? = null
    var afterSaleImages: List<Media>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // intro_images maps to introductionImages; if a key is given twice, its last array is
        // kept.
        0 -> introductionImages = introductionImagesAdapter.fromJson(reader)
        1 -> specificationImages = introductionImagesAdapter.fromJson(reader)
        2 -> afterSaleImages = introductionImagesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RalvoTroParamsPayload.GoodsInfo(
        introductionImages = introductionImages,
        specificationImages = specificationImages,
        afterSaleImages = afterSaleImages,
    )
  }

  /**
   * Every call writes all three keys in the order intro_images, specification_images,
   * after_sale_images, and passes null lists on to the list adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: RalvoTroParamsPayload.GoodsInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("intro_images")
    introductionImagesAdapter.toJson(writer, value_.introductionImages)
    writer.name("specification_images")
    introductionImagesAdapter.toJson(writer, value_.specificationImages)
    writer.name("after_sale_images")
    introductionImagesAdapter.toJson(writer, value_.afterSaleImages)
    writer.endObject()
  }

  /**
   * The capacity passed to buildString only sizes the buffer; the output text does not depend on
   * it.
   */
  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("RalvoTroParamsPayload.GoodsInfo").append(')') }
}
