/*
 * Converts BasicUser to and from JSON objects with Moshi, using one delegate adapter per property
 * type. fromJson accepts names in any order, skips unknown ones and records in a bitmask which
 * defaulted properties appeared. When all twelve appeared it calls the primary constructor;
 * otherwise it passes the mask to the Kotlin defaults constructor, which is found by reflection
 * once and cached in constructorRef. toJson writes the same twelve names back in a fixed order.
 */
package com.netease.huajia.core.model.user

import app.status2.PeriodStatus
import app.status2.VipLevel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BasicUserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BasicUser>() {
  /**
   * Index order here drives the when branches in fromJson: selectName returns the position of the
   * matched name, 0 for uid up to 11 for name_color_dark, or -1 when none matches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
      "avatar_pendant", "has_roll_activity", "rebuy_desc", "rebuy_level", "vip_status", "vip_rank",
      "vip_icon", "name_color", "name_color_dark")

  /**
   * Serves the three non-null String properties, and a null result from it triggers the
   * unexpectedNull errors in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  /**
   * The boxed Boolean class is requested so that JSON null can be represented, which the primitive
   * type cannot do.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasRoll")

  private val nullableIntegerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "eternalLoveTagLevel")

  private val nullableVipStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  private val nullableVipRankAdapter: JsonAdapter<VipLevel?> = moshi.adapter(VipLevel::class.java,
      emptySet(), "vipLevel")

  /**
   * Volatile makes a constructor cached by one thread visible to the others; if two threads miss
   * at once, each looks it up and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<BasicUser>? = null

  override fun fromJson(reader: JsonReader): BasicUser {
    // Each cleared bit marks a defaulted property that was read from the JSON.
    var mask = -1
    // For nullable properties, null here can mean either absent or an explicit JSON null; only the
    // mask tells the two apart.
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var hasRoll: Boolean? = null
    var eternalLoveTagDesc: String? = null
    var eternalLoveTagLevel: Int? = null
    var vipStatus: PeriodStatus? = null
    var vipLevel: VipLevel? = null
    var vipIcon: String? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for uid fails here through Util.unexpectedNull instead of falling back to
          // the empty-string default, and a repeated uid key simply overwrites the earlier value.
          uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
              reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
              "avatar", reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          // An explicit null still clears bit 3, so the constructor receives null as a chosen
          // value rather than as a request for the default.
          avatarFrame = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          hasRoll = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          eternalLoveTagDesc = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          eternalLoveTagLevel = nullableIntegerAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          vipStatus = nullableVipStatusAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          vipLevel = nullableVipRankAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
        9 -> {
          vipIcon = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Twelve defaulted parameters occupy bits 0 to 11; if all were cleared only the upper bits remain
    // set, e.g. -1 with 0xfff removed gives 0xfffff000.
    if (mask == 0xfffff000.toInt()) {
      // All defaulted properties were present, so the primary constructor is enough.
      return BasicUser(
          uid = uid as String,
          name = name as String,
          avatar = avatar as String,
          avatarFrame = avatarFrame,
          hasRoll = hasRoll,
          eternalLoveTagDesc = eternalLoveTagDesc,
          eternalLoveTagLevel = eternalLoveTagLevel,
          vipStatus = vipStatus,
          vipLevel = vipLevel,
          vipIcon = vipIcon,
          nameColorHex = nameColorHex,
          nameColorDarkHex = nameColorDarkHex
      )
    }
    // Missing properties take their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<BasicUser> = constructorRef
        ?: BasicUser::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java,
            Int::class.javaObjectType, PeriodStatus::class.java, VipLevel::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Example: JSON with only uid and name leaves mask 0xfffffffc, so bits 2 to 11 stay set and
    // avatar becomes "" while the other fields take their null defaults; the trailing null fills
    // the DefaultConstructorMarker slot.
    return localConstructor.newInstance(uid, name, avatar, avatarFrame, hasRoll,
        eternalLoveTagDesc, eternalLoveTagLevel, vipStatus, vipLevel, vipIcon, nameColorHex,
        nameColorDarkHex, mask, null)
  }

  /**
   * A null BasicUser is refused rather than written as JSON null, and wrapping this adapter with
   * nullSafe() is how to write one; null property values are emitted or dropped according to the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: BasicUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("avatar_pendant")
    nullableStringAdapter.toJson(writer, value_.avatarFrame)
    writer.name("has_roll_activity")
    nullableBooleanAdapter.toJson(writer, value_.hasRoll)
    writer.name("rebuy_desc")
    nullableStringAdapter.toJson(writer, value_.eternalLoveTagDesc)
    writer.name("rebuy_level")
    nullableIntegerAdapter.toJson(writer, value_.eternalLoveTagLevel)
    writer.name("vip_status")
    nullableVipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("vip_rank")
    nullableVipRankAdapter.toJson(writer, value_.vipLevel)
    writer.name("vip_icon")
    nullableStringAdapter.toJson(writer, value_.vipIcon)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }

  /**
   * 31 is only the builder's initial capacity, and the result reads
   * GeneratedJsonAdapter(BasicUser).
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BasicUser").append(')') }
}
