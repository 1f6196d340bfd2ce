/*
 * Converts FeedLinkedOrder to and from JSON with Moshi, using the snake_case keys listed in
 * options. fromJson reads each known key into a local and clears a bit in mask0 for each defaulted
 * property it sees. After the object closes, it calls the primary constructor if all seven
 * defaulted keys were present. Otherwise it calls a reflective constructor that takes the mask and
 * fills in the missing defaults. That constructor is cached in constructorRef, and toJson writes
 * all nine keys in a fixed order.
 */
package com.netease.huajia.route.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ordertype.OrderType

public class FeedLinkedOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedLinkedOrder>() {
  /**
   * The index selectName returns for each name picks a branch in fromJson. Reordering this list
   * without reordering those branches sends values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("import_from", "name", "order_id",
      "price", "artist_id", "artist_name", "artist_avatar", "purchasing_channel",
      "purchasing_channel_name")

  private val importFromAdapter: JsonAdapter<OrderType?> = moshi.adapter(OrderType::class.java,
      emptySet(), "importFrom")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "priceCents")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "purchasingChannel")

  @Volatile
  private var constructorRef: Constructor<FeedLinkedOrder>? = null

  public override fun fromJson(reader: JsonReader): FeedLinkedOrder {
    var importFrom: OrderType? = null
    var name: String? = null
    var orderId: String? = null
    var priceCents: Long? = null
    var artistId: String? = null
    var artistName: String? = null
    var artistAvatar: String? = null
    var purchasingChannel: Int? = null
    var purchasingChannelName: String? = null
    // Bit i stands for constructor parameter i, and a set bit means that parameter takes its
    // default. Only parameters 2 to 8 have defaults. Each branch below clears its own bit, for
    // example order_id ANDs with 0xfffffffb to clear bit 2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> importFrom = importFromAdapter.fromJson(reader)
        1 -> {
          name = nameAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          orderId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          priceCents = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          artistId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          artistName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          artistAvatar = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          purchasingChannel = intAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          purchasingChannelName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // Every parameter that has a default value was read, so no defaults are needed.
    if (mask0 == 0xfffffe03.toInt()) {
      // 0xfffffe03 is -1 with bits 2 through 8 cleared. This path runs only when all seven
      // defaulted keys appeared, even if their values were null.
      return FeedLinkedOrder(
          importFrom = importFrom,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          orderId = orderId,
          priceCents = priceCents,
          artistId = artistId,
          artistName = artistName,
          artistAvatar = artistAvatar,
          purchasingChannel = purchasingChannel,
          purchasingChannelName = purchasingChannelName
      )
    } else {
      // Example: JSON with only name and price leaves mask0 at 0xfffffff7. Bits 2 and 4 to 8 stay
      // set, so those six parameters get their null defaults here.
      val localConstructorRef = this.constructorRef
      // The parameters are the nine property types, then an Int mask, then the marker type,
      // matching Kotlin's default-applying constructor. The trailing null passed below fills the
      // marker slot.
      val constructorToUse: Constructor<FeedLinkedOrder> =
          localConstructorRef ?: FeedLinkedOrder::class.java.getDeclaredConstructor(OrderType::class.java, String::class.java,
          String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }

      return constructorToUse.newInstance(
          importFrom,
          name ?: throw Util.missingProperty("name", "name", reader),
          orderId,
          priceCents,
          artistId,
          artistName,
          artistAvatar,
          purchasingChannel,
          purchasingChannelName,
          mask0,
          null
      )
    }
  }

  /**
   * Null properties are passed to the writer as nulls rather than skipped. Whether they appear in
   * the output depends on the writer's null setting.
   */
  public override fun toJson(writer: JsonWriter, value: FeedLinkedOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("import_from")
    importFromAdapter.toJson(writer, value.importFrom)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("order_id")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("price")
    longAdapter.toJson(writer, value.priceCents)
    writer.name("artist_id")
    stringAdapter.toJson(writer, value.artistId)
    writer.name("artist_name")
    stringAdapter.toJson(writer, value.artistName)
    writer.name("artist_avatar")
    stringAdapter.toJson(writer, value.artistAvatar)
    writer.name("purchasing_channel")
    intAdapter.toJson(writer, value.purchasingChannel)
    writer.name("purchasing_channel_name")
    stringAdapter.toJson(writer, value.purchasingChannelName)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FeedLinkedOrder").append(')')
  }
}
