/*
 * Converts PhysicalRender to and from JSON with one delegate adapter per field, taken from Moshi
 * at construction. Every field is nullable and has no default. fromJson therefore copies whichever
 * keys appear into locals, leaves absent ones null, skips unknown keys and calls the constructor
 * directly. toJson writes all three keys.
 */
package com.netease.huajia.physical_editor.mode

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import landefen.RenderStatus

public class PhysicalRenderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhysicalRender>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "render_images",
      "cover_image_info")

  private val statusAdapter: JsonAdapter<RenderStatus?> = moshi.adapter(RenderStatus::class.java,
      emptySet(), "status")

  /**
   * Built from a parameterized List<RenderImage> type so that Moshi resolves the element adapter
   * rather than treating it as a raw list.
   */
  private val renderImagesAdapter: JsonAdapter<List<RenderImage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RenderImage::class.java),
      emptySet(), "renderImages")

  private val coverImageAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(),
      "coverImage")

  public override fun fromJson(reader: JsonReader): PhysicalRender {
    var status: RenderStatus? = null
    var renderImages: List<RenderImage>? = null
    var coverImage: Media? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // No branch throws on null, so a JSON null and a missing key give the same result.
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader)
        1 -> renderImages = renderImagesAdapter.fromJson(reader)
        2 -> coverImage = coverImageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhysicalRender(
        status = status,
        renderImages = renderImages,
        coverImage = coverImage,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhysicalRender?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("render_images")
    renderImagesAdapter.toJson(writer, value_.renderImages)
    writer.name("cover_image_info")
    coverImageAdapter.toJson(writer, value_.coverImage)
    writer.endObject()
  }

  /**
   * 36 equals the length of GeneratedJsonAdapter(PhysicalRender): 21 + 14 + 1.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PhysicalRender").append(')')
  }
}
