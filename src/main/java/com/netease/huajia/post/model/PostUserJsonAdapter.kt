/*
 * Converts between JSON objects and PostUser values by hand. fromJson walks the object's keys
 * once, matching each against the options table by index and passing its value to a per-type
 * delegate adapter, then builds a PostUser. toJson writes the same thirteen keys back in table
 * order. Several keys of the same type share one delegate. Only the two name-colour keys are
 * tracked in a bit mask, and that mask decides whether the plain constructor or a reflectively
 * found defaults constructor builds the result.
 */
package com.netease.huajia.post.model

import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostUserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostUser>() {
  /**
   * Key order here fixes the indices selectName returns, so the when branches in fromJson must
   * follow the same order; inserting a key shifts every later branch.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "uid",
      "name",
      "avatar",
      "avatar_pendant",
      "follow_status",
      "artist_auth_status",
      "following",
      "badge",
      "has_roll_activity",
      "vip_status",
      "vip_icon",
      "name_color",
      "name_color_dark"
    )
  /**
   * Non-null String delegate reused for uid, name and avatar, so an explicit JSON null for any of
   * them is rejected.
   */
  private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")
  /**
   * Nullable String delegate shared by avatar_pendant, vip_icon, name_color and name_color_dark.
   */
  private val avatarFrameAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "avatarFrame")
  private val followStatusAdapter: JsonAdapter<FollowStatus?> =
    moshi.adapter(FollowStatus::class.java, emptySet(), "followStatus")
  private val brataBexStatusAdapter: JsonAdapter<VerificationStatus?> =
    moshi.adapter(
      VerificationStatus::class.java, emptySet(),
      "brataBexStatus"
    )
  /**
   * Boxed Boolean delegate, so an absent or null flag stays null rather than becoming false; it is
   * also used for has_roll_activity.
   */
  private val isMyFanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(
      Boolean::class.javaObjectType, emptySet(),
      "isMyFan"
    )
  private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> =
    moshi.adapter(
      AchievementBadgeDetail::class.java, emptySet(),
      "badge"
    )
  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
    moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("PostUser").append(')')
  }

  /**
   * Filled lazily on the first parse that lacks a name-colour key; two threads may both look the
   * constructor up, and either stored copy serves later calls.
   */
  @Volatile
  private var constructorCache: Constructor<PostUser>? = null

  override fun fromJson(reader: JsonReader): PostUser {
    reader.beginObject()
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var followStatus: FollowStatus? = null
    var isAuthArtist: VerificationStatus? = null
    var isFollow: Boolean? = null
    var badge: AchievementBadgeDetail? = null
    var hasRoll: Boolean? = null
    var vipStatus: PeriodStatus? = null
    var vipIconUrl: String? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // All bits start set. Bits 11 and 12 match the constructor slots of name_color and
    // name_color_dark and are cleared when those keys are seen, so a bit still set asks for that
    // parameter's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their value, so extra fields in the input do not
          // fail the parse.
          reader.skipName()
          reader.skipValue()
        }

        // An explicit JSON null fails here at once, while an absent key is caught after endObject
        // by missingProperty; a repeated key overwrites the earlier value.
        0 -> uid = uidAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("uid", "uid", reader)

        1 -> name = uidAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("name", "name", reader)

        2 -> avatar = uidAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("avatar", "avatar", reader)

        3 -> avatarFrame = avatarFrameAdapter.fromJson(reader)
        4 -> followStatus = followStatusAdapter.fromJson(reader)
        5 -> isAuthArtist = brataBexStatusAdapter.fromJson(reader)
        6 -> isFollow = isMyFanAdapter.fromJson(reader)
        7 -> badge = badgeAdapter.fromJson(reader)
        8 -> hasRoll = isMyFanAdapter.fromJson(reader)
        9 -> vipStatus = vipStatusAdapter.fromJson(reader)
        10 -> vipIconUrl = avatarFrameAdapter.fromJson(reader)
        11 -> {
          nameColorHex = avatarFrameAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so an explicit null is passed on
          // instead of being replaced by the default.
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          nameColorDarkHex = avatarFrameAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
      }
    }
    reader.endObject()
    // -6145 is -1 with 0x800 and 0x1000 cleared, meaning both colour keys were present, so the
    // plain constructor receives every value directly.
    if (mask0 == -6145) {
      if (uid == null)
        throw Util.missingProperty("uid", "uid", reader)
      if (name == null)
        throw Util.missingProperty("name", "name", reader)
      if (avatar == null)
        throw Util.missingProperty("avatar", "avatar", reader)
      return PostUser(
        uid,
        name,
        avatar,
        avatarFrame,
        followStatus,
        isAuthArtist,
        isFollow,
        badge,
        hasRoll,
        vipStatus,
        vipIconUrl,
        nameColorHex,
        nameColorDarkHex
      )
    } else {
      // Otherwise at least one colour key was absent. For example, seeing only name_color gives
      // mask0 = -2049 with bit 12 still set, so the synthetic constructor (thirteen values, the
      // int mask, a marker) substitutes name_color_dark's default.
      val localConstructor: Constructor<PostUser> = this.constructorCache ?: PostUser::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        FollowStatus::class.java, VerificationStatus::class.java,
        Boolean::class.javaObjectType, AchievementBadgeDetail::class.java,
        Boolean::class.javaObjectType, PeriodStatus::class.java,
        String::class.java, String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorCache = it }
      if (uid == null)
        throw Util.missingProperty("uid", "uid", reader)
      if (name == null)
        throw Util.missingProperty("name", "name", reader)
      if (avatar == null)
        throw Util.missingProperty("avatar", "avatar", reader)
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
        uid,
        name,
        avatar,
        avatarFrame,
        followStatus,
        isAuthArtist,
        isFollow,
        badge,
        hasRoll,
        vipStatus,
        vipIconUrl,
        nameColorHex,
        nameColorDarkHex,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all thirteen keys in the same order as options; whether keys whose value is null appear
   * in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PostUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    uidAdapter.toJson(writer, value_.uid)
    writer.name("name")
    uidAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    uidAdapter.toJson(writer, value_.avatar)
    writer.name("avatar_pendant")
    avatarFrameAdapter.toJson(writer, value_.avatarFrame)
    writer.name("follow_status")
    followStatusAdapter.toJson(writer, value_.followStatus)
    writer.name("artist_auth_status")
    brataBexStatusAdapter.toJson(writer, value_.brataBexStatus)
    writer.name("following")
    isMyFanAdapter.toJson(writer, value_.isMyFan)
    writer.name("badge")
    badgeAdapter.toJson(writer, value_.badge)
    writer.name("has_roll_activity")
    isMyFanAdapter.toJson(writer, value_.hasRoll)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("vip_icon")
    avatarFrameAdapter.toJson(writer, value_.activatedVipIconUrl)
    writer.name("name_color")
    avatarFrameAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    avatarFrameAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }
}
