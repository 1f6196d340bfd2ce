/*
 * Reads and writes UserEvaluation as a JSON object with snake_case keys, handing each value to a
 * shared Moshi adapter chosen by its type. fromJson matches keys against the options table and
 * collects the values into locals. It rejects a JSON null or a missing key for the six required
 * strings. A bitmask records whether name_color and name_color_dark were seen: when both were, the
 * primary constructor is called directly; otherwise a cached reflective default-argument
 * constructor fills in the absent ones with their defaults. toJson writes every property back
 * under the same keys in a fixed order.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import app.status2.PeriodStatus
import java.lang.reflect.Constructor

/**
 * 在 JSON 与 UserEvaluation 之间转换的适配器
 */
public class UserEvaluationJsonAdapter(moshi: Moshi) : JsonAdapter<UserEvaluation>() {
  /**
   * The position in this list is the index selectName returns, so index 0 is uid and index 20 is
   * name_color_dark. The when branches and mask bits 19 and 20 depend on this order, so keys can
   * only be appended unless the branches and bits are renumbered with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant", "realname_auth_status", "artist_average_score", "punctual_rate", "average_accept_timedelta", "buyer_average_score", "communicate_fluently", "good_attitude", "received_timely", "communicate_fluently_desc", "good_attitude_desc", "received_timely_desc", "valid_commission_count", "commission_count", "vip_status", "vip_icon", "name_color", "name_color_dark")

  /**
   * Used for all six non-null string properties, not only uid; a null it returns is turned into an
   * error by the caller.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Shared by every nullable string property, so a JSON null or an absent key simply leaves the
   * value null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  /**
   * Uses the boxed Int type so that a JSON null yields null instead of failing; shared by
   * realname_auth_status and average_accept_timedelta.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "realNameAuthStatus")

  /**
   * Boxed Float, shared by the three score and rate properties.
   */
  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "artistAverageScore")

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      emptySet(), "vipStatus")

  /**
   * Looked up by reflection when first needed and then cached; volatile so other threads see the
   * stored value, and a race only means the same constructor is looked up twice.
   */
  @Volatile
  private var userEvaluationConstructor: Constructor<UserEvaluation>? = null

  override fun fromJson(reader: JsonReader): UserEvaluation {
    reader.beginObject()
    // Bit mask over the 21 constructor parameters, starting with every bit set. A bit is cleared
    // when that property is read, and a bit still set later tells the default-argument constructor
    // to use that parameter's default.
    var i = -1
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var realNameAuthStatus: Int? = null
    var artistAverageScore: Float? = null
    var punctualRate: Float? = null
    var averageAcceptTimeSeconds: Int? = null
    var buyerAverageScore: Float? = null
    var smoothCommunicationCount: String? = null
    var goodAttitudeCount: String? = null
    var receivedTimelyCount: String? = null
    var smoothCommunicationDesc: String? = null
    var goodAttitudeDesc: String? = null
    var receivedTimelyDesc: String? = null
    var validCommissionCount: String? = null
    var commissionCount: String? = null
    var vipStatus: PeriodStatus? = null
    var activatedVipIconUrl: String? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are skipped together with their value, so extra fields are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        // A required string that is present but JSON null fails here with unexpectedNull; an
        // absent key is caught later with missingProperty.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
        3 -> avatarFrame = nullableStringAdapter.fromJson(reader)
        4 -> realNameAuthStatus = integerAdapter.fromJson(reader)
        5 -> artistAverageScore = floatAdapter.fromJson(reader)
        6 -> punctualRate = floatAdapter.fromJson(reader)
        7 -> averageAcceptTimeSeconds = integerAdapter.fromJson(reader)
        8 -> buyerAverageScore = floatAdapter.fromJson(reader)
        9 -> smoothCommunicationCount = nullableStringAdapter.fromJson(reader)
        10 -> goodAttitudeCount = nullableStringAdapter.fromJson(reader)
        11 -> receivedTimelyCount = nullableStringAdapter.fromJson(reader)
        12 -> smoothCommunicationDesc =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("smoothCommunicationDesc", "communicate_fluently_desc", reader)
        13 -> goodAttitudeDesc =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodAttitudeDesc", "good_attitude_desc", reader)
        14 -> receivedTimelyDesc =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receivedTimelyDesc", "received_timely_desc", reader)
        15 -> validCommissionCount = nullableStringAdapter.fromJson(reader)
        16 -> commissionCount = nullableStringAdapter.fromJson(reader)
        17 -> vipStatus = vipStatusAdapter.fromJson(reader)
        18 -> activatedVipIconUrl = nullableStringAdapter.fromJson(reader)
        19 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          // Clears bit 19 (524288), marking nameColorHex as supplied even when the JSON value is
          // null, so that null then replaces the default.
          i = i and -524289
        }
        20 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          // Clears bit 20 (1048576) for nameColorDarkHex in the same way.
          i = i and -1048577
        }
      }
    }
    reader.endObject()
    // -1572865 is -1 with bits 19 and 20 cleared, meaning both color keys were present; only then
    // can the primary constructor run without defaults.
    if (i == -1572865) {
      return UserEvaluation(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        avatarFrame = avatarFrame,
        realNameAuthStatus = realNameAuthStatus,
        artistAverageScore = artistAverageScore,
        punctualRate = punctualRate,
        averageAcceptTimeSeconds = averageAcceptTimeSeconds,
        buyerAverageScore = buyerAverageScore,
        smoothCommunicationCount = smoothCommunicationCount,
        goodAttitudeCount = goodAttitudeCount,
        receivedTimelyCount = receivedTimelyCount,
        smoothCommunicationDesc = smoothCommunicationDesc ?:
            throw Util.missingProperty("smoothCommunicationDesc", "communicate_fluently_desc", reader),
        goodAttitudeDesc = goodAttitudeDesc ?:
            throw Util.missingProperty("goodAttitudeDesc", "good_attitude_desc", reader),
        receivedTimelyDesc = receivedTimelyDesc ?:
            throw Util.missingProperty("receivedTimelyDesc", "received_timely_desc", reader),
        validCommissionCount = validCommissionCount,
        commissionCount = commissionCount,
        vipStatus = vipStatus,
        activatedVipIconUrl = activatedVipIconUrl,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
      )
    }
    // Fallback for when either color key was absent. For example, if only name_color is present, i
    // is -524289 with bit 20 still set, so nameColorDarkHex takes its default. The signature is
    // the 21 property types plus the Int mask and the marker that identify Kotlin's synthetic
    // default-argument constructor.
    val localConstructor: Constructor<UserEvaluation> = this.userEvaluationConstructor
        ?: UserEvaluation::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
        Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
        Float::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, PeriodStatus::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.userEvaluationConstructor = it
    }
    // Required fields are checked again because this path is also reached when they are missing;
    // the mask i and a null marker complete the argument list.
    return localConstructor.newInstance(
        uid ?: throw Util.missingProperty("uid", "uid", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        avatarFrame,
        realNameAuthStatus,
        artistAverageScore,
        punctualRate,
        averageAcceptTimeSeconds,
        buyerAverageScore,
        smoothCommunicationCount,
        goodAttitudeCount,
        receivedTimelyCount,
        smoothCommunicationDesc ?:
            throw Util.missingProperty("smoothCommunicationDesc", "communicate_fluently_desc", reader),
        goodAttitudeDesc ?:
            throw Util.missingProperty("goodAttitudeDesc", "good_attitude_desc", reader),
        receivedTimelyDesc ?:
            throw Util.missingProperty("receivedTimelyDesc", "received_timely_desc", reader),
        validCommissionCount,
        commissionCount,
        vipStatus,
        activatedVipIconUrl,
        nameColorHex,
        nameColorDarkHex,
        i,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: UserEvaluation?) {
    // Nullable values are not handled here; callers that need them wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in the same key order as options, with nullable ones passed as
    // they are to their adapters.
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("avatar_pendant")
    nullableStringAdapter.toJson(writer, value.avatarFrame)
    writer.name("realname_auth_status")
    integerAdapter.toJson(writer, value.realNameAuthStatus)
    writer.name("artist_average_score")
    floatAdapter.toJson(writer, value.artistAverageScore)
    writer.name("punctual_rate")
    floatAdapter.toJson(writer, value.punctualRate)
    writer.name("average_accept_timedelta")
    integerAdapter.toJson(writer, value.averageAcceptTimeSeconds)
    writer.name("buyer_average_score")
    floatAdapter.toJson(writer, value.buyerAverageScore)
    writer.name("communicate_fluently")
    nullableStringAdapter.toJson(writer, value.smoothCommunicationCount)
    writer.name("good_attitude")
    nullableStringAdapter.toJson(writer, value.goodAttitudeCount)
    writer.name("received_timely")
    nullableStringAdapter.toJson(writer, value.receivedTimelyCount)
    writer.name("communicate_fluently_desc")
    stringAdapter.toJson(writer, value.smoothCommunicationDesc)
    writer.name("good_attitude_desc")
    stringAdapter.toJson(writer, value.goodAttitudeDesc)
    writer.name("received_timely_desc")
    stringAdapter.toJson(writer, value.receivedTimelyDesc)
    writer.name("valid_commission_count")
    nullableStringAdapter.toJson(writer, value.validCommissionCount)
    writer.name("commission_count")
    nullableStringAdapter.toJson(writer, value.commissionCount)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("vip_icon")
    nullableStringAdapter.toJson(writer, value.activatedVipIconUrl)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
    writer.endObject()
  }

  override fun toString(): String {
    // 36 is the exact length of the resulting text, GeneratedJsonAdapter(UserEvaluation).
    return buildString(36) {
      append("GeneratedJsonAdapter(").append("UserEvaluation").append(')')
    }
  }
}
