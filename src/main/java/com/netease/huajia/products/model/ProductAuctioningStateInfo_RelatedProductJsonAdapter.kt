/*
 * Converts ProductAuctioningStateInfo.RelatedProduct, the nested "goods" object, to and from JSON
 * using the keys id, name, cover_image and user. All four fields are required. fromJson throws
 * unexpectedNull when a key carries JSON null and missingProperty when a key never appears. It
 * builds the object only after the whole JSON object has been consumed.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductAuctioningStateInfo_RelatedProductJsonAdapter(moshi: Moshi) : JsonAdapter<ProductAuctioningStateInfo.RelatedProduct>() {

  /**
   * Positions in this list are the branch numbers in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "cover_image", "user")

  /**
   * This one adapter reads and writes both id and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "cover")

  private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "user")

  override fun toString(): String = "GeneratedJsonAdapter(ProductAuctioningStateInfo.RelatedProduct)"

  override fun fromJson(reader: JsonReader): ProductAuctioningStateInfo.RelatedProduct {
    var id: String? = null
    var name: String? = null
    var cover: Media? = null
    var user: BasicUser? = null
    reader.beginObject()
    var idVar = id
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unrecognised keys are dropped with their values, so extra fields are tolerated.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          idVar = stringAdapter.fromJson(reader)
          if (idVar == null) throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          cover = mediaAdapter.fromJson(reader)
          // The property is named cover but the JSON key is cover_image, and the error message
          // carries both names.
          if (cover == null) throw Util.unexpectedNull("cover", "cover_image", reader)
        }
        3 -> {
          user = basicUserAdapter.fromJson(reader)
          if (user == null) throw Util.unexpectedNull("user", "user", reader)
        }
      }
    }
    reader.endObject()
    // All required checks happen here, in parameter order, so when several keys are absent the
    // error names id first.
    return ProductAuctioningStateInfo.RelatedProduct(
        id = if (idVar != null) idVar else throw Util.missingProperty("id", "id", reader),
        name = if (name != null) name else throw Util.missingProperty("name", "name", reader),
        cover = if (cover != null) cover else throw Util.missingProperty("cover", "cover_image", reader),
        user = if (user != null) user else throw Util.missingProperty("user", "user", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductAuctioningStateInfo.RelatedProduct?) {
    // A null value is rejected. Wrap this adapter with nullSafe() wherever a null product must be
    // written as JSON null.
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value.cover)
    writer.name("user")
    basicUserAdapter.toJson(writer, value.user)
    writer.endObject()
  }
}
