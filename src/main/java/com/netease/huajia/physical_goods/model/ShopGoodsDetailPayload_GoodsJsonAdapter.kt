/*
 * Maps the JSON object for one shop item to ShopGoodsDetailPayload.Goods and back with Moshi,
 * where many JSON keys differ from the Kotlin property names, such as "price" to priceCents,
 * "user" to seller and "evaluations" to reviews. fromJson keeps one nullable local per property
 * and assigns it in the branch chosen by selectName. Only after the closing brace does it check
 * the five required properties, id, name, priceCents, seller and sku, before calling the
 * constructor. toJson writes the same seventeen keys in options order, so the key set it writes
 * matches the set it reads.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.DorvoVio
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ShopGoodsDetailPayload_GoodsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShopGoodsDetailPayload.Goods>() {
  /**
   * Branch numbers in fromJson are positions in this list, from 0 for "id" to 16 for
   * "evaluation_count", so inserting a key in the middle shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "sold_count",
      "stock_limit_desc", "sales_icon", "price", "stock", "user", "description", "shop_goods_images",
      "render_image", "intro_images", "specification_images", "after_sale_images", "sku",
      "evaluations", "evaluation_count")

  /**
   * Shared by "id" and "name", both required; the adapter can still yield null for a JSON null,
   * which fromJson turns into an error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter instead of the primitive int one, so a
   * JSON null reads as null; it is shared by "sold_count", "stock" and "evaluation_count".
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "soldCount")

  private val nullableGoodsSaleDescAdapter: JsonAdapter<GoodsSaleDesc?> =
      moshi.adapter(GoodsSaleDesc::class.java, emptySet(), "saleDesc")

  private val nullableGoodsSaleIconAdapter: JsonAdapter<GoodsSaleIcon?> =
      moshi.adapter(GoodsSaleIcon::class.java, emptySet(), "saleIcon")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "priceCents")

  private val artistAdapter: JsonAdapter<Artist> =
      moshi.adapter(Artist::class.java, emptySet(), "seller")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "designIntroDescription")

  /**
   * Built from a parameterized List<Media> type so each element goes through Moshi's Media
   * adapter; this one instance serves all four image-list keys.
   */
  private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "designIntroImages")

  private val nullableMediaAdapter: JsonAdapter<Media?> =
      moshi.adapter(Media::class.java, emptySet(), "designedPreviewImage")

  private val skuAdapter: JsonAdapter<ShopGoodsDetailPayload.Sku> =
      moshi.adapter(ShopGoodsDetailPayload.Sku::class.java, emptySet(), "sku")

  private val nullableListOfDorvoVioAdapter: JsonAdapter<List<DorvoVio>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DorvoVio::class.java),
      emptySet(), "reviews")

  override fun fromJson(reader: JsonReader): ShopGoodsDetailPayload.Goods {
    // Every local starts null, so after the loop a null required property means its key was
    // absent; for optional properties, absence and JSON null both end as null.
    var id: String? = null
    var name: String? = null
    var soldCount: Int? = null
    var saleDesc: GoodsSaleDesc? = null
    var saleIcon: GoodsSaleIcon? = null
    var priceCents: Long? = null
    var stock: Int? = null
    var seller: Artist? = null
    var designIntroDescription: String? = null
    var designIntroImages: List<Media>? = null
    var designedPreviewImage: Media? = null
    var introductionImages: List<Media>? = null
    var specificationImages: List<Media>? = null
    var afterSaleImages: List<Media>? = null
    var sku: ShopGoodsDetailPayload.Sku? = null
    var reviews: List<DorvoVio>? = null
    var reviewTotalCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws unexpectedNull naming both the property and the JSON key,
          // here both "id"; for "price" it reports priceCents and price.
          id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id",
              "id", reader)
        }

        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name",
              "name", reader)
        }

        2 -> {
          // A repeated key overwrites the earlier value, so {"sold_count":3,"sold_count":5} leaves
          // soldCount at 5.
          soldCount = nullableIntAdapter.fromJson(reader)
        }

        3 -> {
          saleDesc = nullableGoodsSaleDescAdapter.fromJson(reader)
        }

        4 -> {
          saleIcon = nullableGoodsSaleIconAdapter.fromJson(reader)
        }

        5 -> {
          priceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull("priceCents",
              "price", reader)
        }

        6 -> {
          stock = nullableIntAdapter.fromJson(reader)
        }

        7 -> {
          seller = artistAdapter.fromJson(reader) ?: throw unexpectedNull("seller",
              "user", reader)
        }

        8 -> {
          designIntroDescription = nullableStringAdapter.fromJson(reader)
        }

        9 -> {
          designIntroImages = nullableListOfMediaAdapter.fromJson(reader)
        }

        10 -> {
          // "render_image" holds a single Media rather than a list, so it goes through the
          // separate nullable Media adapter.
          designedPreviewImage = nullableMediaAdapter.fromJson(reader)
        }

        11 -> {
          introductionImages = nullableListOfMediaAdapter.fromJson(reader)
        }

        12 -> {
          specificationImages = nullableListOfMediaAdapter.fromJson(reader)
        }

        13 -> {
          afterSaleImages = nullableListOfMediaAdapter.fromJson(reader)
        }

        14 -> {
          sku = skuAdapter.fromJson(reader) ?: throw unexpectedNull("sku", "sku",
              reader)
        }

        15 -> {
          reviews = nullableListOfDorvoVioAdapter.fromJson(reader)
        }

        16 -> {
          reviewTotalCount = nullableIntAdapter.fromJson(reader)
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If several required keys are missing, the first check in argument order fires, so an object
    // lacking both "id" and "sku" reports id.
    return ShopGoodsDetailPayload.Goods(
        id = id ?: throw missingProperty("id", "id", reader),
        name = name ?: throw missingProperty("name", "name", reader),
        soldCount = soldCount,
        saleDesc = saleDesc,
        saleIcon = saleIcon,
        priceCents = priceCents ?: throw missingProperty("priceCents", "price",
            reader),
        stock = stock,
        seller = seller ?: throw missingProperty("seller", "user", reader),
        designIntroDescription = designIntroDescription,
        designIntroImages = designIntroImages,
        designedPreviewImage = designedPreviewImage,
        introductionImages = introductionImages,
        specificationImages = specificationImages,
        afterSaleImages = afterSaleImages,
        sku = sku ?: throw missingProperty("sku", "sku", reader),
        reviews = reviews,
        reviewTotalCount = reviewTotalCount,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShopGoodsDetailPayload.Goods?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("sold_count")
    nullableIntAdapter.toJson(writer, value_.soldCount)
    writer.name("stock_limit_desc")
    nullableGoodsSaleDescAdapter.toJson(writer, value_.saleDesc)
    writer.name("sales_icon")
    nullableGoodsSaleIconAdapter.toJson(writer, value_.saleIcon)
    writer.name("price")
    // priceCents is written under "price" as a plain long with no unit conversion, the same value
    // fromJson reads from that key.
    longAdapter.toJson(writer, value_.priceCents)
    writer.name("stock")
    nullableIntAdapter.toJson(writer, value_.stock)
    writer.name("user")
    artistAdapter.toJson(writer, value_.seller)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.designIntroDescription)
    writer.name("shop_goods_images")
    nullableListOfMediaAdapter.toJson(writer, value_.designIntroImages)
    writer.name("render_image")
    nullableMediaAdapter.toJson(writer, value_.designedPreviewImage)
    writer.name("intro_images")
    nullableListOfMediaAdapter.toJson(writer, value_.introductionImages)
    writer.name("specification_images")
    nullableListOfMediaAdapter.toJson(writer, value_.specificationImages)
    writer.name("after_sale_images")
    nullableListOfMediaAdapter.toJson(writer, value_.afterSaleImages)
    writer.name("sku")
    skuAdapter.toJson(writer, value_.sku)
    // "evaluations" and "evaluation_count" are written separately, so reviewTotalCount is not
    // derived from the size of the reviews list.
    writer.name("evaluations")
    nullableListOfDorvoVioAdapter.toJson(writer, value_.reviews)
    writer.name("evaluation_count")
    nullableIntAdapter.toJson(writer, value_.reviewTotalCount)
    writer.endObject()
  }

  /**
   * 50 is 21 characters of "GeneratedJsonAdapter(" plus 28 of "ShopGoodsDetailPayload.Goods" plus
   * 1 for ")", so the builder never has to grow.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ShopGoodsDetailPayload.Goods").append(')') }
}
