/*
 * Converts ProjectForInvitation.Demander to and from a JSON object of ten keys. fromJson reads
 * each value into a nullable local and rejects a null uid, name or avatar as soon as it is read.
 * It also tracks in a bit mask whether the two name-colour keys were seen. After the object ends,
 * a missing required key fails. Otherwise the data class is built through its primary constructor
 * when both colours were present, or through Kotlin's synthetic default-argument constructor,
 * found by reflection and cached, when either was absent.
 */
package com.netease.huajia.project_invite.model

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectForInvitation_DemanderJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectForInvitation.Demander?>() {
  /**
   * Index i of this table is the case number selectName yields in fromJson, so the key list and
   * the when branches must stay in the same order.
   */
  private val options: JsonReader.Options

  /**
   * Used for the three required strings uid, name and avatar, whose nulls fromJson rejects itself.
   */
  private val uidAdapter: JsonAdapter<String?>

  /**
   * Shared by every optional string: avatar_pendant, rebuy_desc, name_color and name_color_dark.
   */
  private val avatarFrameAdapter: JsonAdapter<String?>

  private val eternalLoveTagLevelAdapter: JsonAdapter<Int?>

  private val commissionInvitedWhitelistHasMeAdapter: JsonAdapter<Boolean?>

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?>

  @Volatile
  private var constructor: Constructor<ProjectForInvitation.Demander>? = null

  init {
    // The ten keys map to indices 0 to 9, matching the when branches below.
    val options = JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant", "rebuy_desc",
        "rebuy_level", "is_commission_invited_white_list", "vip_status", "name_color",
        "name_color_dark")
    this.options = options

    val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "uid")
    this.uidAdapter = stringAdapter

    val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "avatarFrame")
    this.avatarFrameAdapter = nullableStringAdapter

    val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(),
        "eternalLoveTagLevel")
    this.eternalLoveTagLevelAdapter = nullableIntAdapter

    val nullableBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(),
        "commissionInvitedWhitelistHasMe")
    this.commissionInvitedWhitelistHasMeAdapter = nullableBooleanAdapter

    val nullablePeriodStatusAdapter = moshi.adapter<PeriodStatus>(PeriodStatus::class.java, emptySet(),
        "vipStatus")
    this.vipStatusAdapter = nullablePeriodStatusAdapter
  }

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ProjectForInvitation.Demander").append(')')
    }

  override fun fromJson(reader: JsonReader): ProjectForInvitation.Demander {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var eternalLoveTagDesc: String? = null
    var eternalLoveTagLevel: Int? = null
    var commissionInvitedWhitelistHasMe: Boolean? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // Starts with every bit set; a set bit i marks constructor parameter i as not supplied, so its
    // default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          uid = uidAdapter.fromJson(reader)
          // An explicit JSON null for a required key fails at once, while a missing key is only
          // detected after the object ends.
          if (uid == null) {
              throw Util.unexpectedNull("uid", "uid", reader)
          }
        }

        1 -> {
          name = uidAdapter.fromJson(reader)
          if (name == null) {
              throw Util.unexpectedNull("name", "name", reader)
          }
        }

        2 -> {
          avatar = uidAdapter.fromJson(reader)
          if (avatar == null) {
              throw Util.unexpectedNull("avatar", "avatar", reader)
          }
        }

        // Optional fields accept JSON null and stay null when the key is absent.
        3 -> avatarFrame = avatarFrameAdapter.fromJson(reader)
        4 -> eternalLoveTagDesc = avatarFrameAdapter.fromJson(reader)
        5 -> eternalLoveTagLevel = eternalLoveTagLevelAdapter.fromJson(reader)
        6 -> commissionInvitedWhitelistHasMe = commissionInvitedWhitelistHasMeAdapter.fromJson(reader)
        7 -> vipStatus = vipStatusAdapter.fromJson(reader)
        8 -> {
          nameColorHex = avatarFrameAdapter.fromJson(reader)
          // Clears bit 8, parameter nameColorHex. For example, starting from -1, reading
          // name_color gives -257, and then reading name_color_dark clears bit 9 to give -769.
          mask0 = mask0 and 0x100.inv()
        }

        9 -> {
          nameColorDarkHex = avatarFrameAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
      }
    }
    reader.endObject()
    // Both defaulted properties were read, so the primary constructor can be used directly.
    if (mask0 == -769) {
      // These checks run after the whole object is consumed, so a required key that never appeared
      // is reported as missing.
      if (uid == null) {
          throw Util.missingProperty("uid", "uid", reader)
      }
      if (name == null) {
          throw Util.missingProperty("name", "name", reader)
      }
      if (avatar == null) {
          throw Util.missingProperty("avatar", "avatar", reader)
      }
      return ProjectForInvitation.Demander(uid, name, avatar, avatarFrame, eternalLoveTagDesc,
          eternalLoveTagLevel, commissionInvitedWhitelistHasMe, vipStatus, nameColorHex,
          nameColorDarkHex)
    } else {
      // At least one name colour was absent, so the mask still has bit 8 or 9 set and the
      // synthetic constructor must apply that parameter's default.
      @Suppress("UNCHECKED_CAST")
  var localConstructor: Constructor<ProjectForInvitation.Demander>? =
          this.constructor
      if (localConstructor == null) {
        // The synthetic signature takes the ten properties, then an Int mask and Kotlin's
        // default-constructor marker type.
        localConstructor = ProjectForInvitation.Demander::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType, PeriodStatus::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructor = localConstructor
      }
      if (uid == null) {
          throw Util.missingProperty("uid", "uid", reader)
      }
      if (name == null) {
          throw Util.missingProperty("name", "name", reader)
      }
      if (avatar == null) {
          throw Util.missingProperty("avatar", "avatar", reader)
      }
      // Passing mask0 lets the constructor use defaults only for parameters whose bit is still
      // set. The marker argument is always null.
      val result = localConstructor.newInstance(
          uid,
          name,
          avatar,
          avatarFrame,
          eternalLoveTagDesc,
          eternalLoveTagLevel,
          commissionInvitedWhitelistHasMe,
          vipStatus,
          nameColorHex,
          nameColorDarkHex,
          mask0,
          null,
      )
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProjectForInvitation.Demander?) {
    // Only a null top-level value is rejected. Null fields of a non-null value are handed to their
    // adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All ten keys are written in the options-table order, using the same adapters as fromJson.
    writer.name("uid")
    uidAdapter.toJson(writer, value_.uid)
    writer.name("name")
    uidAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    uidAdapter.toJson(writer, value_.avatar)
    writer.name("avatar_pendant")
    avatarFrameAdapter.toJson(writer, value_.avatarFrame)
    writer.name("rebuy_desc")
    avatarFrameAdapter.toJson(writer, value_.eternalLoveTagDesc)
    writer.name("rebuy_level")
    eternalLoveTagLevelAdapter.toJson(writer, value_.eternalLoveTagLevel)
    writer.name("is_commission_invited_white_list")
    commissionInvitedWhitelistHasMeAdapter.toJson(writer, value_.commissionInvitedWhitelistHasMe)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("name_color")
    avatarFrameAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    avatarFrameAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }
}
