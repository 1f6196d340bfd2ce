/*
 * Reads and writes UserNorbeRaGoodsListPayload.User as JSON with Moshi, mapping snake_case keys
 * such as avatar_pendant and vip_rank to Kotlin properties. fromJson walks the object once. It
 * dispatches each key by its index in options to a delegate adapter built in the constructor, and
 * records in a bitmask which defaulted properties appeared. If all of them appeared it calls the
 * primary constructor; otherwise it calls the reflective default-argument constructor, which is
 * cached in a volatile field shared across calls. toJson writes the same 13 keys back in a fixed
 * order.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus
import app.status2.VipLevel

class UserNorbeRaGoodsListPayload_UserJsonAdapter(moshi: Moshi) : JsonAdapter<UserNorbeRaGoodsListPayload.User>() {
  /**
   * The key order here fixes the index that selectName returns in fromJson and matches the
   * constructor parameter order, so key n owns bit n of mask0; reordering keys would break both
   * the dispatch and the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
      "avatar_pendant", "artist_grade_tag", "badge_tag", "wall_image", "vip_status", "vip_rank",
      "vip_icon", "name_color", "name_color_dark", "sign_status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Shared by avatar_pendant, vip_icon, name_color and name_color_dark; a JSON null yields null
   * instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatarFrame")

  private val tagForUserAdapter: JsonAdapter<TagForUser?> =
      moshi.adapter(TagForUser::class.java, emptySet(), "artistGradeTag")

  private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(),
      "wallImage")

  /**
   * Used for both vip_status and sign_status, since both are PeriodStatus.
   */
  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      emptySet(), "vipStatus")

  private val vipLevelAdapter: JsonAdapter<VipLevel?> = moshi.adapter(VipLevel::class.java,
      emptySet(), "vipLevel")

  @Volatile
  private var cachedConstructor: Constructor<UserNorbeRaGoodsListPayload.User>? = null

  override fun toString(): String = buildString(
      60) { append("GeneratedJsonAdapter(").append("UserNorbeRaGoodsListPayload.User").append(')') }

  override fun fromJson(reader: JsonReader): UserNorbeRaGoodsListPayload.User {
    // Starts with every bit set. Reading a property that has a default clears its bit, so a bit
    // still set later tells the constructor to use that property's default. Bits 0–2 and 7–9 are
    // never cleared.
    var mask0 = -1
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var artistGradeTag: TagForUser? = null
    var achievementBadge: TagForUser? = null
    var wallImage: Media? = null
    var vipStatus: PeriodStatus? = null
    var vipLevel: VipLevel? = null
    var vipIcon: String? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    var signStatus: PeriodStatus? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required field: an explicit JSON null fails here with unexpectedNull, while an absent
          // key fails only after the loop with missingProperty.
          uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
              "avatar", reader)
        }
        3 -> {
          avatarFrame = nullableStringAdapter.fromJson(reader)
          // 0xfffffff7 clears bit 3, the fourth constructor parameter; the masks below clear bits
          // 4, 5, 6, 10, 11 and 12 in the same way.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          artistGradeTag = tagForUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          achievementBadge = tagForUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          wallImage = mediaAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        // vip_status, vip_rank and vip_icon clear no bit, so when absent they are passed as plain
        // null rather than a default.
        7 -> {
          vipStatus = vipStatusAdapter.fromJson(reader)
        }
        8 -> {
          vipLevel = vipLevelAdapter.fromJson(reader)
        }
        9 -> vipIcon = nullableStringAdapter.fromJson(reader)
        10 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          signStatus = vipStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown keys give -1; both the name and the value are skipped so the reader stays
          // positioned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property with a default value was read, so the primary constructor can be used.
    if (mask0 == 0xffffe387.toInt()) {
      return UserNorbeRaGoodsListPayload.User(uid = uid ?: throw
          Util.missingProperty("uid", "uid", reader), name = name ?: throw
          Util.missingProperty("name", "name", reader), avatar = avatar ?: throw
          Util.missingProperty("avatar", "avatar", reader), avatarFrame = avatarFrame,
          artistGradeTag = artistGradeTag, achievementBadge = achievementBadge, wallImage =
              wallImage, vipStatus = vipStatus, vipLevel = vipLevel, vipIcon = vipIcon,
          nameColorHex = nameColorHex, nameColorDarkHex = nameColorDarkHex, signStatus = signStatus)
    } else {
      // The synthetic default-args constructor takes the 13 fields, the mask and a marker. It is
      // looked up once by reflection and cached. A race only repeats the lookup.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<UserNorbeRaGoodsListPayload.User>
      = this.cachedConstructor ?: UserNorbeRaGoodsListPayload.User::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, TagForUser::class.java, TagForUser::class.java, Media::class.java, PeriodStatus::class.java, VipLevel::class.java, String::class.java, String::class.java, String::class.java, PeriodStatus::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // mask0 tells the constructor which arguments to replace with their defaults, so the nulls
      // passed in those slots are ignored; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarFrame,
          artistGradeTag,
          achievementBadge,
          wallImage,
          vipStatus,
          vipLevel,
          vipIcon,
          nameColorHex,
          nameColorDarkHex,
          signStatus,
          mask0,
          null
      )
    }
  }

  /**
   * Nullable values must go through nullSafe(). Every property is handed to the writer, null or
   * not, in the same key order as options.
   */
  override fun toJson(writer: JsonWriter, value_: UserNorbeRaGoodsListPayload.User?) {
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
    writer.name("artist_grade_tag")
    tagForUserAdapter.toJson(writer, value_.artistGradeTag)
    writer.name("badge_tag")
    tagForUserAdapter.toJson(writer, value_.achievementBadge)
    writer.name("wall_image")
    mediaAdapter.toJson(writer, value_.wallImage)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("vip_rank")
    vipLevelAdapter.toJson(writer, value_.vipLevel)
    writer.name("vip_icon")
    nullableStringAdapter.toJson(writer, value_.vipIcon)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.name("sign_status")
    vipStatusAdapter.toJson(writer, value_.signStatus)
    writer.endObject()
  }
}
