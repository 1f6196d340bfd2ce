/*
 * Converts between JSON objects and SubscribedAuctionProduct values with Moshi, using one delegate
 * adapter for each property type. fromJson reads keys in any order into local variables, records
 * in a bit mask whether the optional "auction" key appeared, and then builds the object. It calls
 * the normal constructor when that key was present and otherwise uses a reflective defaults
 * constructor, which is looked up once and cached. toJson writes all seven keys back under their
 * JSON names.
 */
package com.netease.huajia.my_auction.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductAuctioningStateInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
@Suppress("UNCHECKED_CAST")
internal class SubscribedAuctionProductJsonAdapter(moshi: Moshi) : JsonAdapter<SubscribedAuctionProduct>() {
  /**
   * Indices returned by selectName follow this order, so the when branches in fromJson must stay
   * aligned with it. Several JSON names differ from the property names, for example price for
   * priceCents.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "cover_image",
      "price", "user", "subscription_count", "auction")

  /**
   * This one adapter is shared by both id and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val coverImageAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "coverImage")

  /**
   * Uses the primitive type, so a JSON null here is rejected during reading.
   */
  private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "priceCents")

  private val userAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
      emptySet(), "user")

  /**
   * Uses the boxed type, so a JSON null or a missing key leaves subscribedCount null.
   */
  private val subscribedCountAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "subscribedCount")

  private val auctioningStateInfoAdapter: JsonAdapter<ProductAuctioningStateInfo?> =
      moshi.adapter(ProductAuctioningStateInfo::class.java, emptySet(), "auctioningStateInfo")

  /**
   * This cache starts empty and is filled on the first read that lacks "auction". Two threads
   * racing only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SubscribedAuctionProduct>? = null

  override fun fromJson(reader: JsonReader): SubscribedAuctionProduct {
    var id: String? = null
    var name: String? = null
    var coverImage: Media? = null
    var priceCents: Long? = null
    var user: BasicUser? = null
    var subscribedCount: Long? = null
    var auctioningStateInfo: ProductAuctioningStateInfo? = null
    // Cleared bits mark parameters that were present in the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while an absent key fails later through
        // missingProperty. A repeated key keeps its last value.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> coverImage = coverImageAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("coverImage", "cover_image", reader)
        3 -> priceCents = priceCentsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("priceCents", "price", reader)
        4 -> user = userAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("user", "user", reader)
        5 -> subscribedCount = subscribedCountAdapter.fromJson(reader)
        6 -> {
          auctioningStateInfo = auctioningStateInfoAdapter.fromJson(reader)
          // Clears bit 6 (0x40), which matches auctioningStateInfo as the seventh constructor
          // parameter. subscription_count clears no bit and is always passed as read.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be skipped before its value so the reader stays positioned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: if "auction" appears, mask0 becomes 0xffffffbf and the direct constructor runs. If
    // it is absent, mask0 stays -1 and the else branch lets the constructor apply its default.
    if (mask0 == 0xffffffbf.toInt()) {
      return SubscribedAuctionProduct(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
          priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
          user = user ?: throw Util.missingProperty("user", "user", reader),
          subscribedCount = subscribedCount,
          auctioningStateInfo = auctioningStateInfo
      )
    } else {
      // Missing optional values fall back to the constructor's defaults.
      val localConstructor: Constructor<SubscribedAuctionProduct> = this.constructorRef
          ?: SubscribedAuctionProduct::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Media::class.java, Long::class.javaPrimitiveType,
              BasicUser::class.java, Long::class.javaObjectType,
              ProductAuctioningStateInfo::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask and null fill the defaults constructor's extra Int and marker
      // parameters, which match the lookup above.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
          priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
          user ?: throw Util.missingProperty("user", "user", reader),
          subscribedCount,
          auctioningStateInfo,
          mask0,
          null
      )
    }
  }

  /**
   * Writes keys in a fixed order whatever order or subset the input had. Nullable fields are
   * passed straight to their adapters.
   */
  override fun toJson(writer: JsonWriter, value_: SubscribedAuctionProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)

    writer.name("name")
    stringAdapter.toJson(writer, value_.name)

    writer.name("cover_image")
    coverImageAdapter.toJson(writer, value_.coverImage)

    writer.name("price")
    priceCentsAdapter.toJson(writer, value_.priceCents)

    writer.name("user")
    userAdapter.toJson(writer, value_.user)

    writer.name("subscription_count")
    subscribedCountAdapter.toJson(writer, value_.subscribedCount)

    writer.name("auction")
    auctioningStateInfoAdapter.toJson(writer, value_.auctioningStateInfo)

    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SubscribedAuctionProduct").append(')')
  }
}
