/*
 * Converts a user account between a JSON object and the Account model, in both directions, using
 * Moshi. Reading matches each key against a fixed name table and decodes it with the adapter for
 * its type. It holds each result in a local until the object closes, then builds Account in one
 * call. Sixteen keys are required, while mobile_change_url, is_overseas_artist_auth, vip_status
 * and vip_rank may be absent or null. The per-type adapters are looked up once from the Moshi
 * instance at construction and shared by reading and writing.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import app.status2.PeriodStatus
import app.status2.VipLevel

class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {

  /**
   * Key order matters here: selectName returns a key's position in this table, and the branches in
   * fromJson are numbered to match. For example, "vip_rank" at position 19 lands in vipLevel.
   * Inserting or reordering a key without renumbering those branches would send values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "uid", "following_count", "follower_count", "realname_auth_status", "artist_auth_status",
      "mobile", "is_pwd_setted", "name", "avatar", "new_progress", "workstation_jump_type",
      "enabled_personal_reco", "is_employer_authed", "balance", "artist_balance",
      "employer_balance", "mobile_change_url", "is_overseas_artist_auth", "vip_status", "vip_rank"
  )

  /**
   * One adapter serves every required string key; the last argument only labels the field in
   * Moshi's error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Int::class.java is the primitive int type, so this adapter does not accept null. A JSON null
   * for one of its three keys fails inside the read itself, before the unexpectedNull check is
   * reached.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "realNameAuthStatus")

  /**
   * Also bound to the primitive type, so a JSON null for any of its four keys is rejected while
   * reading.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isLoginPasswordSet")

  /**
   * Same lookup as stringAdapter, but held as String? so a null from mobile_change_url can be kept
   * as a value.
   */
  private val mobileChangeUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mobileChangedUrl")

  /**
   * javaObjectType requests the boxed Boolean, whose adapter accepts JSON null, unlike
   * booleanAdapter; this is what lets is_overseas_artist_auth be null.
   */
  private val overseasBrataBexAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isOvsArtistAuthed")

  /**
   * Decoding is left to whatever adapter the Moshi instance supplies for PeriodStatus; the
   * nullable type lets vip_status be null or absent.
   */
  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      emptySet(), "vipStatus")

  private val vipLevelAdapter: JsonAdapter<VipLevel?> = moshi.adapter(VipLevel::class.java,
      emptySet(), "vipLevel")

  /**
   * Each local starts as null, meaning the key has not been seen yet. If a key appears twice, its
   * branch simply overwrites the local, so the last value wins.
   */
  override fun fromJson(reader: JsonReader): Account {
    var uid: String? = null
    var followingCount: String? = null
    var followerCount: String? = null
    var realNameAuthStatus: Int? = null
    var brataBexStatus: Int? = null
    var mobile: String? = null
    var isLoginPasswordSet: Boolean? = null
    var name: String? = null
    var avatar: String? = null
    var newProgress: Boolean? = null
    var stationJumpType: Int? = null
    var enabledPersonalRecommendation: Boolean? = null
    var isEmployerAuthed: Boolean? = null
    var totalBalance: String? = null
    var artistBalance: String? = null
    var employerBalance: String? = null
    var mobileChangedUrl: String? = null
    var isOvsArtistAuthed: Boolean? = null
    var vipStatus: PeriodStatus? = null
    var vipLevel: VipLevel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 when the key is not in the table.
      when (reader.selectName(options)) {
        // For a required key, an adapter returning null throws a JsonDataException naming both the
        // Kotlin property and the JSON key. For example, "uid": null gives unexpectedNull("uid",
        // "uid").
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> followingCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followingCount", "following_count", reader)
        2 -> followerCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followerCount", "follower_count", reader)
        3 -> realNameAuthStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realNameAuthStatus", "realname_auth_status", reader)
        4 -> brataBexStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brataBexStatus", "artist_auth_status", reader)
        5 -> mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile", "mobile", reader)
        6 -> isLoginPasswordSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLoginPasswordSet", "is_pwd_setted", reader)
        7 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        8 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
        9 -> newProgress = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newProgress", "new_progress", reader)
        10 -> stationJumpType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stationJumpType", "workstation_jump_type", reader)
        11 -> enabledPersonalRecommendation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabledPersonalRecommendation", "enabled_personal_reco", reader)
        12 -> isEmployerAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmployerAuthed", "is_employer_authed", reader)
        13 -> totalBalance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalBalance", "balance", reader)
        14 -> artistBalance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistBalance", "artist_balance", reader)
        15 -> employerBalance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employerBalance", "employer_balance", reader)
        // Optional keys keep whatever the adapter returns, null included, with no check.
        16 -> mobileChangedUrl = mobileChangeUrlAdapter.fromJson(reader)
        17 -> isOvsArtistAuthed = overseasBrataBexAdapter.fromJson(reader)
        18 -> vipStatus = vipStatusAdapter.fromJson(reader)
        19 -> vipLevel = vipLevelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so unknown
          // keys leave the rest of the parse intact.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before the object is built, even though the missing-key checks
    // below may still throw.
    reader.endObject()
    // A required key that never appeared is caught only here, after the whole object has been
    // read. For example, JSON without "balance" fails with missingProperty naming totalBalance and
    // balance. The four optional fields pass through as null.
    return Account(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        followingCount = followingCount ?: throw Util.missingProperty("followingCount",
            "following_count", reader),
        followerCount = followerCount ?: throw Util.missingProperty("followerCount",
            "follower_count", reader),
        realNameAuthStatus = realNameAuthStatus ?: throw Util.missingProperty("realNameAuthStatus",
            "realname_auth_status", reader),
        brataBexStatus = brataBexStatus ?: throw Util.missingProperty("brataBexStatus",
            "artist_auth_status", reader),
        mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
        isLoginPasswordSet = isLoginPasswordSet ?: throw Util.missingProperty("isLoginPasswordSet",
            "is_pwd_setted", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        newProgress = newProgress ?: throw Util.missingProperty("newProgress", "new_progress",
            reader),
        stationJumpType = stationJumpType ?: throw Util.missingProperty("stationJumpType",
            "workstation_jump_type", reader),
        enabledPersonalRecommendation = enabledPersonalRecommendation
            ?: throw Util.missingProperty("enabledPersonalRecommendation",
                "enabled_personal_reco", reader),
        isEmployerAuthed = isEmployerAuthed ?: throw Util.missingProperty("isEmployerAuthed",
            "is_employer_authed", reader),
        totalBalance = totalBalance ?: throw Util.missingProperty("totalBalance", "balance", reader),
        artistBalance = artistBalance ?: throw Util.missingProperty("artistBalance",
            "artist_balance", reader),
        employerBalance = employerBalance ?: throw Util.missingProperty("employerBalance",
            "employer_balance", reader),
        mobileChangedUrl = mobileChangedUrl,
        isOvsArtistAuthed = isOvsArtistAuthed,
        vipStatus = vipStatus,
        vipLevel = vipLevel
    )
  }

  /**
   * A null Account is rejected by throwing; callers needing nullable output must wrap this adapter
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: Account?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twenty keys are written on every call, in the same order as the options table; the
    // optional fields hand their possibly null values straight to their adapters.
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("following_count")
    stringAdapter.toJson(writer, value.followingCount)
    writer.name("follower_count")
    stringAdapter.toJson(writer, value.followerCount)
    writer.name("realname_auth_status")
    intAdapter.toJson(writer, value.realNameAuthStatus)
    writer.name("artist_auth_status")
    intAdapter.toJson(writer, value.brataBexStatus)
    writer.name("mobile")
    stringAdapter.toJson(writer, value.mobile)
    writer.name("is_pwd_setted")
    booleanAdapter.toJson(writer, value.isLoginPasswordSet)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("new_progress")
    booleanAdapter.toJson(writer, value.newProgress)
    writer.name("workstation_jump_type")
    intAdapter.toJson(writer, value.stationJumpType)
    writer.name("enabled_personal_reco")
    booleanAdapter.toJson(writer, value.enabledPersonalRecommendation)
    writer.name("is_employer_authed")
    booleanAdapter.toJson(writer, value.isEmployerAuthed)
    writer.name("balance")
    stringAdapter.toJson(writer, value.totalBalance)
    writer.name("artist_balance")
    stringAdapter.toJson(writer, value.artistBalance)
    writer.name("employer_balance")
    stringAdapter.toJson(writer, value.employerBalance)
    writer.name("mobile_change_url")
    mobileChangeUrlAdapter.toJson(writer, value.mobileChangedUrl)
    writer.name("is_overseas_artist_auth")
    overseasBrataBexAdapter.toJson(writer, value.isOvsArtistAuthed)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("vip_rank")
    vipLevelAdapter.toJson(writer, value.vipLevel)
    writer.endObject()
  }

  /**
   * The capacity of 29 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 7
   * for "Account" and 1 for ")".
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Account").append(')')
    }
}
