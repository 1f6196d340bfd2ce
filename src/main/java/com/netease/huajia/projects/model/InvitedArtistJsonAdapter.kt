/*
 * Converts InvitedArtist to and from a JSON object keyed by the names in options. fromJson gathers
 * each field into a local and records in an int mask which defaulted parameters appeared. Required
 * strings are checked for null as they are read and for presence at the end. If every defaulted
 * field was present, the primary constructor is called. Otherwise the Kotlin defaults constructor
 * is looked up reflectively, cached, and given the mask. toJson writes all ten keys in a fixed
 * order.
 */
package com.netease.huajia.projects.model

import app.status2.PeriodStatus
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi `JsonAdapter` for [InvitedArtist]. Checks required fields and falls back to the
 * defaults constructor when optional values are missing.
 */
class InvitedArtistJsonAdapter(moshi: Moshi) : JsonAdapter<InvitedArtist>() {
  /**
   * JSON names matched while reading, in the order of the constructor parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid",
      "name",
      "avatar",
      "avatar_pendant",
      "has_roll_activity",
      "commission_invited_switch",
      "invite_preference",
      "vip_status",
      "name_color",
      "name_color_dark")

  /**
   * Shared by the three required fields; a JSON null read here raises unexpectedNull instead of
   * producing a value.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Shared by avatarFrame and both name colour fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatarFrame")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasRoll")

  private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting?> =
      moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

  private val projectInvitePreferenceAdapter: JsonAdapter<ProjectInvitePreference?> =
      moshi.adapter(ProjectInvitePreference::class.java, emptySet(), "projectInvitePreference")

  private val nullablePeriodStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  /**
   * Volatile so a constructor looked up on one thread is seen by others; a race at worst repeats
   * the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<InvitedArtist>? = null
  override fun fromJson(reader: JsonReader): InvitedArtist {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var hasRoll: Boolean? = null
    var projectInviteSetting: ProjectInviteSetting? = null
    var projectInvitePreference: ProjectInvitePreference? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // Bit i stands for constructor parameter i; a set bit tells the defaults constructor to use
    // that parameter's default. Bits are cleared as keys arrive.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here via unexpectedNull, while a missing key is caught after
        // endObject by missingProperty.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
            "avatar", reader)
        3 -> {
          avatarFrame = nullableStringAdapter.fromJson(reader)
          // Clears bit 3, avatarFrame's position, even when the JSON value is null, so an explicit
          // null is kept instead of the default.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          hasRoll = nullableBooleanAdapter.fromJson(reader)
          // Clears bit 4 for hasRoll.
          mask = mask and 0xffffffef.toInt()
        }
        // Parameters 5 and 6 have no defaults, so they touch no mask bit; an absent key leaves
        // them null.
        5 -> projectInviteSetting = projectInviteSettingAdapter.fromJson(reader)
        6 -> projectInvitePreference = projectInvitePreferenceAdapter.fromJson(reader)
        7 -> {
          vipStatus = nullablePeriodStatusAdapter.fromJson(reader)
          // Bits 7, 8 and 9 belong to vipStatus and the two colour fields.
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // After skipName, skipValue is still needed so the reader stops at the next name rather
          // than at this value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc67 is all ones with bits 3, 4, 7, 8 and 9 cleared (0x398). It matches only when all
    // five defaulted keys appeared, in any order.
    if (mask == 0xfffffc67.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return InvitedArtist(
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarFrame = avatarFrame,
          hasRoll = hasRoll,
          projectInviteSetting = projectInviteSetting,
          projectInvitePreference = projectInvitePreference,
          vipStatus = vipStatus,
          nameColorHex = nameColorHex,
          nameColorDarkHex = nameColorDarkHex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvitedArtist> = this.constructorCache ?:
          InvitedArtist::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
          ProjectInviteSetting::class.java, ProjectInvitePreference::class.java,
          PeriodStatus::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      // Arguments follow parameter order, then the mask, then a null marker that fills the
      // synthetic constructor's last slot.
      return localConstructor.newInstance(		uid ?: throw Util.missingProperty("uid", "uid", reader),
		name ?: throw Util.missingProperty("name", "name", reader),
		avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
		avatarFrame,
		hasRoll,
		projectInviteSetting,
		projectInvitePreference,
		vipStatus,
		nameColorHex,
		nameColorDarkHex,
		mask,
		/* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Null values throw; callers needing null output must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: InvitedArtist?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys match the names in options, so output read back by fromJson lands in the same fields.
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("avatar_pendant")
    nullableStringAdapter.toJson(writer, value.avatarFrame)
    writer.name("has_roll_activity")
    nullableBooleanAdapter.toJson(writer, value.hasRoll)
    writer.name("commission_invited_switch")
    projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
    writer.name("invite_preference")
    projectInvitePreferenceAdapter.toJson(writer, value.projectInvitePreference)
    writer.name("vip_status")
    nullablePeriodStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
    writer.endObject()
  }

  /**
   * The capacity hint covers the fixed text built below.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("InvitedArtist").append(')') }
}
