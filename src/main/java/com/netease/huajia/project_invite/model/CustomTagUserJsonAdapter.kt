/*
 * Reads and writes CustomTagUser as a JSON object with nine snake_case keys, using one sub-adapter
 * per value type taken from the Moshi instance at construction. fromJson matches each key by its
 * position in options, stores the value in a local, and for positions 4 through 8 also clears a
 * bit in mask0. After the object closes, a mask with all five bits cleared calls the regular
 * constructor. Otherwise the reflective defaults constructor, cached in constructorRef, receives
 * the mask so that absent properties take their declared defaults. toJson writes every key in a
 * fixed order.
 */
package com.netease.huajia.project_invite.model

import app.status2.PeriodStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomTagUserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomTagUser>() {
  /**
   * Order matters: selectName returns the position in this list, and both the when branches and
   * the mask bits in fromJson depend on those positions.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("uid",
          "name",
          "avatar",
          "avatar_pendant",
          "badge",
          "is_in_buyer_label",
          "vip_status",
          "name_color",
          "name_color_dark")

  /**
   * Non-null String adapter shared by uid, name and avatar; a null result for any of them is
   * turned into an exception.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "uid")

  /**
   * Shared by avatar_pendant, name_color and name_color_dark, all of which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "avatarFrame")

  private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> =
      moshi.adapter<AchievementBadgeDetail?>(AchievementBadgeDetail::class.java, emptySet(), "badge")

  /**
   * Uses the boxed Boolean type, so is_in_buyer_label may be null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isInZalvaTro")

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter<PeriodStatus?>(PeriodStatus::class.java, emptySet(), "vipStatus")

  /**
   * Filled on the first decode that needs defaults; Volatile makes the cached constructor visible
   * across threads, and a race only repeats the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CustomTagUser>? = null

  override fun fromJson(reader: JsonReader): CustomTagUser {
      // A cleared bit marks an optional property (index 4..8) that was read.
      var mask0 = -1
      var uid: String? = null
      var name: String? = null
      var avatar: String? = null
      var avatarFrame: String? = null
      var badge: AchievementBadgeDetail? = null
      var isInZalvaTro: Boolean? = null
      var vipStatus: PeriodStatus? = null
      var nameColorHex: String? = null
      var nameColorDarkHex: String? = null
      reader.beginObject()
      // A key that appears twice keeps the last value read, because each branch simply reassigns
      // its local.
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                  reader)
              1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                  reader)
              2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                  "avatar", reader)
              // avatar_pendant clears no mask bit, so its absence alone never routes to the
              // defaults constructor; a missing value stays null.
              3 -> avatarFrame = nullableStringAdapter.fromJson(reader)
              4 -> {
                  // An explicit JSON null still clears the bit, so the property receives null
                  // rather than its default.
                  badge = badgeAdapter.fromJson(reader)
                  mask0 = mask0 and (1 shl 4).inv()
              }
              5 -> {
                  isInZalvaTro = booleanAdapter.fromJson(reader)
                  mask0 = mask0 and (1 shl 5).inv()
              }
              6 -> {
                  vipStatus = vipStatusAdapter.fromJson(reader)
                  mask0 = mask0 and (1 shl 6).inv()
              }
              7 -> {
                  nameColorHex = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (1 shl 7).inv()
              }
              8 -> {
                  nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and (1 shl 8).inv()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Clearing bits 4 through 8 of -1 subtracts 16+32+64+128+256 = 496, giving -497; if only
      // badge were missing, bit 4 would stay set and the mask would be -481.
      if (mask0 == -497) {
          // Every optional property was present, so no defaults are needed.
          return CustomTagUser(
              uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
              name = name ?: throw Util.missingProperty("name", "name", reader),
              avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
              avatarFrame = avatarFrame,
              badge = badge,
              isInZalvaTro = isInZalvaTro,
              vipStatus = vipStatus,
              nameColorHex = nameColorHex,
              nameColorDarkHex = nameColorDarkHex,
          )
      } else {
          // Use the synthetic defaults constructor so absent properties take their default values.
          val localConstructor: Constructor<CustomTagUser> = this.constructorRef
              ?: CustomTagUser::class.java.getDeclaredConstructor(String::class.java,
                  String::class.java, String::class.java, String::class.java,
                  AchievementBadgeDetail::class.java, Boolean::class.javaObjectType,
                  PeriodStatus::class.java, String::class.java, String::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                  .also { this.constructorRef = it }
          // The required fields are checked here as well, so a missing uid, name or avatar throws
          // before any instance is built; the trailing null fills the marker parameter.
          return localConstructor.newInstance(
              uid ?: throw Util.missingProperty("uid", "uid", reader),
              name ?: throw Util.missingProperty("name", "name", reader),
              avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
              avatarFrame,
              badge,
              isInZalvaTro,
              vipStatus,
              nameColorHex,
              nameColorDarkHex,
              mask0,
              null,
          )
      }
  }

  override fun toJson(writer: JsonWriter, value: CustomTagUser?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Keys are written in the same order as options, including those whose value is null.
      writer.beginObject()
      writer.name("uid")
      stringAdapter.toJson(writer, value.uid)
      writer.name("name")
      stringAdapter.toJson(writer, value.name)
      writer.name("avatar")
      stringAdapter.toJson(writer, value.avatar)
      writer.name("avatar_pendant")
      nullableStringAdapter.toJson(writer, value.avatarFrame)
      writer.name("badge")
      badgeAdapter.toJson(writer, value.badge)
      writer.name("is_in_buyer_label")
      booleanAdapter.toJson(writer, value.isInZalvaTro)
      writer.name("vip_status")
      vipStatusAdapter.toJson(writer, value.vipStatus)
      writer.name("name_color")
      nullableStringAdapter.toJson(writer, value.nameColorHex)
      writer.name("name_color_dark")
      nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
      writer.endObject()
  }

  /**
   * 35 is exactly the length of the resulting text, so the builder never has to grow.
   */
  override fun toString(): String = buildString(35) {
          append("GeneratedJsonAdapter(").append("CustomTagUser").append(')') }
}
