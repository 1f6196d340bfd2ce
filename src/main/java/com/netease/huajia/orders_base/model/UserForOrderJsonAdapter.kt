/*
 * Converts a `UserForOrder` to and from a JSON object whose keys are snake_case names such as
 * "avatar_pendant" or "rebuy_level". `fromJson` reads each known key into a local variable, skips
 * unknown keys, and then builds the object in one of two ways. If "vip_status", "name_color" and
 * "name_color_dark" were all present, it calls the normal constructor. Otherwise it calls Kotlin's
 * default-argument constructor through reflection, so that the missing ones take their declared
 * defaults. `toJson` writes all twelve keys in a fixed order.
 */
package com.netease.huajia.orders_base.model

import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserForOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserForOrder>() {
  /**
   * `selectName` returns the position of a key in this list, so indices 0–11 must stay in step
   * with the `when` branches in `fromJson`.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
      "avatar_pendant", "accid", "cooperation_desc", "realname_auth_status", "rebuy_desc",
      "rebuy_level", "vip_status", "name_color", "name_color_dark")

  /**
   * Shared by uid, name and avatar. The caller checks for a null result so that an explicit JSON
   * null is rejected.
   */
  private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "uid")

  /**
   * Shared by the five optional string fields. A JSON null or an absent key both leave the field
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  private val realNameAuthStatusAdapter: JsonAdapter<VerificationStatus?> =
      moshi.adapter(VerificationStatus::class.java, emptySet(), "realNameAuthStatus")

  /**
   * Boxed `Int` so that "rebuy_level" can be null.
   */
  private val eternalLoveTagLevelAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "eternalLoveTagLevel")

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      emptySet(), "vipStatus")

  /**
   * The reflective constructor is looked up on first need and cached. Concurrent first calls may
   * each look it up, and whichever result is stored last is kept.
   */
  @Volatile
  private var constructorRef: Constructor<UserForOrder>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UserForOrder").append(')')
    }

  override fun fromJson(reader: JsonReader): UserForOrder {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var nimAccountId: String? = null
    var cooperationDesc: String? = null
    var realNameAuthStatus: VerificationStatus? = null
    var eternalLoveTagDesc: String? = null
    var eternalLoveTagLevel: Int? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // All bits start set. Bits 9, 10 and 11 are cleared when "vip_status", "name_color" and
    // "name_color_dark" are read, matching those parameters' positions in the constructor. A set
    // bit tells the default-argument constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws `unexpectedNull` here. A key that never appears is caught after
          // `endObject` by `missingProperty`. If a key repeats, the last value wins.
          uid = requiredStringAdapter.fromJson(reader)
          if (uid == null) throw Util.unexpectedNull("uid", "uid", reader)
        }
        1 -> {
          name = requiredStringAdapter.fromJson(reader)
          if (name == null) throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          avatar = requiredStringAdapter.fromJson(reader)
          if (avatar == null) throw Util.unexpectedNull("avatar", "avatar", reader)
        }
        3 -> {
          avatarFrame = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          nimAccountId = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          cooperationDesc = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          realNameAuthStatus = realNameAuthStatusAdapter.fromJson(reader)
        }
        7 -> {
          eternalLoveTagDesc = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          eternalLoveTagLevel = eternalLoveTagLevelAdapter.fromJson(reader)
        }
        9 -> {
          vipStatus = vipStatusAdapter.fromJson(reader)
          // Only these three cases touch the mask. An absent key at indices 3–8 is passed as null
          // rather than defaulted.
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff1ff is every bit set except bits 9–11 (0xE00). For example, if "name_color" is
    // missing, the mask stays 0xfffffbff, so the reflective branch runs.
    if (mask0 == 0xfffff1ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return UserForOrder(
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarFrame = avatarFrame,
          nimAccountId = nimAccountId,
          cooperationDesc = cooperationDesc,
          realNameAuthStatus = realNameAuthStatus,
          eternalLoveTagDesc = eternalLoveTagDesc,
          eternalLoveTagLevel = eternalLoveTagLevel,
          vipStatus = vipStatus,
          nameColorHex = nameColorHex,
          nameColorDarkHex = nameColorDarkHex
      )
    } else {
      // Parameter types must match the constructor's declared order, followed by the `Int` mask
      // and the marker type. Changing the constructor signature breaks this lookup.
      val localConstructor: Constructor<UserForOrder> = this.constructorRef ?:
          UserForOrder::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, VerificationStatus::class.java, String::class.java,
          Int::class.javaObjectType, PeriodStatus::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The mask is passed before a trailing null for the marker parameter. The required fields
      // are still checked first.
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarFrame,
          nimAccountId,
          cooperationDesc,
          realNameAuthStatus,
          eternalLoveTagDesc,
          eternalLoveTagLevel,
          vipStatus,
          nameColorHex,
          nameColorDarkHex,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key, including the optional ones, whose values are handed to the adapters even
   * when null.
   */
  override fun toJson(writer: JsonWriter, value_: UserForOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    requiredStringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    requiredStringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    requiredStringAdapter.toJson(writer, value_.avatar)
    writer.name("avatar_pendant")
    nullableStringAdapter.toJson(writer, value_.avatarFrame)
    writer.name("accid")
    nullableStringAdapter.toJson(writer, value_.nimAccountId)
    writer.name("cooperation_desc")
    nullableStringAdapter.toJson(writer, value_.cooperationDesc)
    writer.name("realname_auth_status")
    realNameAuthStatusAdapter.toJson(writer, value_.realNameAuthStatus)
    writer.name("rebuy_desc")
    nullableStringAdapter.toJson(writer, value_.eternalLoveTagDesc)
    writer.name("rebuy_level")
    eternalLoveTagLevelAdapter.toJson(writer, value_.eternalLoveTagLevel)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }
}
