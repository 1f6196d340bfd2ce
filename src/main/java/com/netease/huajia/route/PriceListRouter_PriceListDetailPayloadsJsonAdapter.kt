/*
 * Converts PriceListDetailPayloads to and from a JSON object with six keys. The artist, price_list
 * and extras values go to their own Moshi adapters, and the three text fields share one String
 * adapter. Every property is optional: reading never throws for a missing or null key, and writing
 * always emits all six keys in a fixed order.
 */
package com.netease.huajia.route

import com.netease.huajia.route.PriceListRouter.PriceList
import com.netease.huajia.route.PriceListRouter.PriceListDetailPayloads
import com.netease.huajia.route.PriceListRouter.PriceListDetailPayloads.Artist
import com.netease.huajia.route.PriceListRouter.PriceListDetailPayloads.Extras
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriceListRouter_PriceListDetailPayloadsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PriceListDetailPayloads>() {
  /**
   * Key order must match the numbered branches in fromJson, since selectName returns the index of
   * the matched key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist", "price_list",
      "share_url", "extras", "invite_desc", "using_tips")

  private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
      "artist")

  private val priceListAdapter: JsonAdapter<PriceList> = moshi.adapter(PriceList::class.java,
      emptySet(), "priceList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "shareUrl")

  private val extrasAdapter: JsonAdapter<Extras> = moshi.adapter(Extras::class.java, emptySet(),
      "extras")

  override fun fromJson(reader: JsonReader): PriceListDetailPayloads {
    reader.beginObject()
    var artist: Artist? = null
    var priceList: PriceList? = null
    var shareUrl: String? = null
    var extras: Extras? = null
    var inviteDesc: String? = null
    var usingTips: String? = null
    while (reader.hasNext()) {
      // Each branch stores the delegate's result as is, so a JSON null and an absent key both
      // leave the property null, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
           artist = artistAdapter.fromJson(reader)
        }
        1 -> {
           priceList = priceListAdapter.fromJson(reader)
        }
        2 -> {
           shareUrl = stringAdapter.fromJson(reader)
        }
        3 -> {
           extras = extrasAdapter.fromJson(reader)
        }
        4 -> {
           inviteDesc = stringAdapter.fromJson(reader)
        }
        5 -> {
           usingTips = stringAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // No presence checks are made, so an empty object {} yields an instance with all six
    // properties null.
    return PriceListDetailPayloads(
        artist = artist, 
        priceList = priceList, 
        shareUrl = shareUrl, 
        extras = extras, 
        inviteDesc = inviteDesc, 
        usingTips = usingTips
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriceListDetailPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.name("price_list")
    priceListAdapter.toJson(writer, value_.priceList)
    writer.name("share_url")
    stringAdapter.toJson(writer, value_.shareUrl)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.name("invite_desc")
    stringAdapter.toJson(writer, value_.inviteDesc)
    writer.name("using_tips")
    stringAdapter.toJson(writer, value_.usingTips)
    writer.endObject()
  }

  /**
   * 61 is the exact result length: 21 characters of prefix, 39 of type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("PriceListRouter.PriceListDetailPayloads").append(')')
       }
}
