/*
 * Converts IMDecorationInfo to and from JSON. fromJson collects every key into locals and records
 * in a bit mask which defaulted parameters were present. It then calls the normal constructor when
 * both were present, and otherwise a cached reflective constructor that fills in the defaults.
 * toJson writes all eight keys, nulls included.
 */
package com.netease.huajia.im.model

import app.status2.PeriodStatus
import com.netease.huajia.route.ChatRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IMDecorationInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IMDecorationInfo>() {
  /**
   * Indices 0 to 7 follow the constructor's parameter order. fromJson relies on this, and so do
   * the mask bits 6 and 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accid", "avatar_pendant",
      "chat_skin_list_h5_url", "self_chat_skin", "opposite_chat_skin", "vip_status", "name_color",
      "name_color_dark")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nimAccountId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  private val nullableIMBubbleSkinDataAdapter: JsonAdapter<ChatRouter.IMBubbleSkinData?> =
      moshi.adapter(ChatRouter.IMBubbleSkinData::class.java, emptySet(), "sentMsgBubbleSkin")

  private val nullablePeriodStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  /**
   * Reused by every later fromJson call. If two threads race, the lookup may run twice, and
   * whichever constructor is stored works the same way.
   */
  @Volatile
  private var constructorCache: Constructor<IMDecorationInfo>? = null

  override fun fromJson(reader: JsonReader): IMDecorationInfo {
    // -1 has all bits set, meaning every defaulted parameter starts as "use the default".
    var mask = -1
    var nimAccountId: String? = null
    var avatarFrame: String? = null
    var chatSkinWebUrl: String? = null
    var sentMsgBubbleSkin: ChatRouter.IMBubbleSkinData? = null
    var receivedMsgBubbleSkin: ChatRouter.IMBubbleSkinData? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // accid is the only required key: a JSON null throws here, and an absent key throws when
        // the object is built.
        0 ->
            nimAccountId = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("nimAccountId", "accid", reader)

        // Nullable keys without defaults simply stay null when absent or null.
        1 -> avatarFrame = nullableStringAdapter.fromJson(reader)
        2 -> chatSkinWebUrl = nullableStringAdapter.fromJson(reader)
        3 -> sentMsgBubbleSkin = nullableIMBubbleSkinDataAdapter.fromJson(reader)
        4 -> receivedMsgBubbleSkin = nullableIMBubbleSkinDataAdapter.fromJson(reader)
        5 -> vipStatus = nullablePeriodStatusAdapter.fromJson(reader)
        6 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          // Clears bit 6 (0x40) so nameColorHex takes the parsed value, even if that value is
          // null.
          mask = mask and 0xffffffbf.toInt()
        }

        7 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          // Clears bit 7 (0x80) for nameColorDarkHex, in the same way.
          mask = mask and 0xffffff7f.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when both bits 6 and 7 are cleared: -1 & ~0x40 & ~0x80 = 0xffffff3f.
    if (mask == 0xffffff3f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return IMDecorationInfo(
          nimAccountId = nimAccountId ?: throw Util.missingProperty("nimAccountId", "accid",
            reader),
          avatarFrame = avatarFrame,
          chatSkinWebUrl = chatSkinWebUrl,
          sentMsgBubbleSkin = sentMsgBubbleSkin,
          receivedMsgBubbleSkin = receivedMsgBubbleSkin,
          vipStatus = vipStatus,
          nameColorHex = nameColorHex,
          nameColorDarkHex = nameColorDarkHex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?:
          IMDecorationInfo::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, ChatRouter.IMBubbleSkinData::class.java,
              ChatRouter.IMBubbleSkinData::class.java, PeriodStatus::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The signature is the eight parameters plus the int mask and the marker, which matches
        // Kotlin's synthetic defaults constructor.
        this.constructorCache = it
      }
      // Each set bit in the mask makes the matching parameter take its default. If only name_color
      // was read, the mask is 0xffffffbf, bit 7 is still set, and nameColorDarkHex becomes null.
      // The trailing null fills the marker slot.
      return localConstructor.newInstance(nimAccountId ?:
          throw Util.missingProperty("nimAccountId", "accid", reader), avatarFrame, chatSkinWebUrl,
          sentMsgBubbleSkin, receivedMsgBubbleSkin, vipStatus, nameColorHex, nameColorDarkHex, mask,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: IMDecorationInfo?) {
    // Null is refused here, so nullable use needs nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accid")
    stringAdapter.toJson(writer, value_.nimAccountId)
    writer.name("avatar_pendant")
    nullableStringAdapter.toJson(writer, value_.avatarFrame)
    writer.name("chat_skin_list_h5_url")
    nullableStringAdapter.toJson(writer, value_.chatSkinWebUrl)
    writer.name("self_chat_skin")
    nullableIMBubbleSkinDataAdapter.toJson(writer, value_.sentMsgBubbleSkin)
    writer.name("opposite_chat_skin")
    nullableIMBubbleSkinDataAdapter.toJson(writer, value_.receivedMsgBubbleSkin)
    writer.name("vip_status")
    nullablePeriodStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    // Null colours are still written, as "name_color_dark":null, because no keys are skipped.
    nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(IMDecorationInfo)". The 38 only sets the builder's starting
   * capacity.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("IMDecorationInfo")
      append(')')
    }
}
