/*
 * Converts UserDetailData to and from a JSON object with snake_case keys, using Moshi. fromJson
 * reads keys in any order, looks each one up in options, and hands each value to an adapter for
 * its type, keeping it in a local variable. After the whole object is read, it checks that the
 * required values are present. It then builds the result one of two ways: directly, or through a
 * cached reflective constructor when is_banned or is_locked was absent. toJson writes all 22 keys
 * back in a fixed order, using the same adapters.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class UserDetailDataJsonAdapter(moshi: Moshi) : JsonAdapter<UserDetailData>() {
  /**
   * The capacity of 36 matches the output exactly: "GeneratedJsonAdapter(" is 21 characters,
   * "UserDetailData" is 14 and ")" is 1.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UserDetailData").append(')')
  }

  /**
   * The position of each key here is the index that selectName returns, and the when branches in
   * fromJson depend on it. Inserting or reordering a key shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "accid", "is_self",
      "name", "avatar", "intro", "star", "is_artist_authed", "artist_auth_status",
      "is_employer_authed", "has_artist_score", "has_employer_score", "artist_scores",
      "employer_scores", "home_page_tip_with_apply", "work_count", "followed", "following_count",
      "follower_count", "user_tag", "is_banned", "is_locked")

  /**
   * One adapter serves every non-null string key: uid, name, following_count and follower_count.
   * The trailing name is only the label passed with the lookup.
   */
  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Serves accid, avatar, intro and home_page_tip_with_apply. A JSON null and an absent key both
   * leave the local as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "accid")

  /**
   * Shared by every boolean key. A null result is turned into an unexpectedNull error at each call
   * site.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSelf")

  /**
   * Shared by star, artist_auth_status and work_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "star")

  /**
   * Used for both artist_scores and employer_scores, which have the same element type.
   */
  private val userScoreListAdapter: JsonAdapter<List<UserScore>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserScore::class.java),
      emptySet(), "artistScore")

  private val userTagListAdapter: JsonAdapter<List<UserTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserTag::class.java), emptySet(),
      "userTags")

  /**
   * Starts null and is filled on the first call that needs defaults. Concurrent first calls may
   * each do the lookup; each stores an equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<UserDetailData>? = null

  /**
   * If a key appears twice, the later value overwrites the earlier one. Required keys that are
   * missing are reported only after the whole object has been consumed.
   */
  public override fun fromJson(reader: JsonReader): UserDetailData {
    var uid: String? = null
    var accid: String? = null
    var isSelf: Boolean? = null
    var name: String? = null
    var avatar: String? = null
    var intro: String? = null
    var star: Int? = null
    var isArtistAuthed: Boolean? = null
    var brataBexStatus: Int? = null
    var isEmployerAuthed: Boolean? = null
    var hasArtistScore: Boolean? = null
    var hasEmployerScore: Boolean? = null
    var artistScore: List<UserScore>? = null
    var employerScore: List<UserScore>? = null
    var homePageTips: String? = null
    var worksCount: Int? = null
    var followed: Boolean? = null
    var followingCount: String? = null
    var followerCount: String? = null
    var userTags: List<UserTag>? = null
    // These false values are placeholders. When their mask bits stay set, the defaults constructor
    // ignores them and uses the class's own defaults.
    var isBanned: Boolean = false
    var isLocked: Boolean = false
    // Starts as -1, with all 32 bits set. Bit 20 stands for isBanned and bit 21 for isLocked,
    // matching their parameter positions. A set bit means "use the default".
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns an index into options, or -1 for a key that is not listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array.
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null key fails at once, and the error names both the Kotlin
          // property and the JSON key.
          uid = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
              reader)
        }
        1 -> accid = nullableStringAdapter.fromJson(reader)
        2 -> {
          isSelf = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelf", "is_self",
              reader)
        }
        3 -> {
          name = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        4 -> avatar = nullableStringAdapter.fromJson(reader)
        5 -> intro = nullableStringAdapter.fromJson(reader)
        6 -> {
          // A value that the int adapter cannot read as an Int makes that adapter throw.
          star = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("star", "star", reader)
        }
        7 -> {
          isArtistAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isArtistAuthed", "is_artist_authed",
              reader)
        }
        8 -> {
          // The JSON key artist_auth_status feeds the property brataBexStatus. toJson writes it
          // back under the same key.
          brataBexStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brataBexStatus", "artist_auth_status",
              reader)
        }
        9 -> {
          isEmployerAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmployerAuthed", "is_employer_authed",
              reader)
        }
        10 -> {
          hasArtistScore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasArtistScore", "has_artist_score",
              reader)
        }
        11 -> {
          hasEmployerScore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasEmployerScore", "has_employer_score",
              reader)
        }
        12 -> {
          artistScore = userScoreListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistScore", "artist_scores", reader)
        }
        13 -> {
          employerScore = userScoreListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employerScore", "employer_scores", reader)
        }
        14 -> homePageTips = nullableStringAdapter.fromJson(reader)
        15 -> {
          worksCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("worksCount", "work_count", reader)
        }
        16 -> {
          followed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followed",
              "followed", reader)
        }
        17 -> {
          // The two follow counts are read as strings, not numbers, through the non-null string
          // adapter.
          followingCount = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followingCount", "following_count", reader)
        }
        18 -> {
          followerCount = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followerCount", "follower_count", reader)
        }
        19 -> {
          // The singular key user_tag carries a whole list of UserTag.
          userTags = userTagListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userTags", "user_tag", reader)
        }
        20 -> {
          isBanned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBanned",
              "is_banned", reader)
          // ANDing with 0xffefffff clears only bit 20. For example, -1 becomes 0xffefffff, which
          // records that isBanned was read.
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          isLocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLocked",
              "is_locked", reader)
          // Clears bit 21 in the same way. After both keys are read, mask0 is 0xffcfffff.
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        else -> {
        }
      }
    }
    // All required checks below run only after the closing brace has been consumed.
    reader.endObject()
    // Equality holds only when bits 20 and 21 were both cleared, which means both is_banned and
    // is_locked were present. If, say, only is_banned was read, mask0 is 0xffefffff and control
    // takes the reflective branch so that isLocked gets its default.
    if (mask0 == 0xffcfffff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserDetailData(
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          accid = accid,
          isSelf = isSelf ?: throw Util.missingProperty("isSelf", "is_self", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar,
          intro = intro,
          star = star ?: throw Util.missingProperty("star", "star", reader),
          isArtistAuthed = isArtistAuthed ?: throw Util.missingProperty("isArtistAuthed", "is_artist_authed", reader),
          brataBexStatus = brataBexStatus ?: throw Util.missingProperty("brataBexStatus", "artist_auth_status", reader),
          isEmployerAuthed = isEmployerAuthed ?: throw Util.missingProperty("isEmployerAuthed", "is_employer_authed", reader),
          hasArtistScore = hasArtistScore ?: throw Util.missingProperty("hasArtistScore", "has_artist_score", reader),
          hasEmployerScore = hasEmployerScore ?: throw Util.missingProperty("hasEmployerScore", "has_employer_score", reader),
          artistScore = artistScore ?: throw Util.missingProperty("artistScore", "artist_scores", reader),
          employerScore = employerScore ?: throw Util.missingProperty("employerScore", "employer_scores", reader),
          homePageTips = homePageTips,
          worksCount = worksCount ?: throw Util.missingProperty("worksCount", "work_count", reader),
          followed = followed ?: throw Util.missingProperty("followed", "followed", reader),
          followingCount = followingCount ?: throw Util.missingProperty("followingCount", "following_count", reader),
          followerCount = followerCount ?: throw Util.missingProperty("followerCount", "follower_count", reader),
          userTags = userTags ?: throw Util.missingProperty("userTags", "user_tag", reader),
          isBanned = isBanned,
          isLocked = isLocked
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      // The lookup happens only once; later calls reuse constructorRef.
      if (localConstructor == null) {
        // The types must follow UserDetailData's 22 constructor parameters in order, then an Int
        // mask and the marker type. Any difference in order or type makes the lookup throw
        // NoSuchMethodException.
        localConstructor = UserDetailData::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, List::class.java, List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The required values are checked here exactly as in the direct branch. mask0 tells the
      // constructor which parameters to replace with defaults, and the final null fills the marker
      // parameter.
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          accid,
          isSelf ?: throw Util.missingProperty("isSelf", "is_self", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar,
          intro,
          star ?: throw Util.missingProperty("star", "star", reader),
          isArtistAuthed ?: throw Util.missingProperty("isArtistAuthed", "is_artist_authed", reader),
          brataBexStatus ?: throw Util.missingProperty("brataBexStatus", "artist_auth_status", reader),
          isEmployerAuthed ?: throw Util.missingProperty("isEmployerAuthed", "is_employer_authed", reader),
          hasArtistScore ?: throw Util.missingProperty("hasArtistScore", "has_artist_score", reader),
          hasEmployerScore ?: throw Util.missingProperty("hasEmployerScore", "has_employer_score", reader),
          artistScore ?: throw Util.missingProperty("artistScore", "artist_scores", reader),
          employerScore ?: throw Util.missingProperty("employerScore", "employer_scores", reader),
          homePageTips,
          worksCount ?: throw Util.missingProperty("worksCount", "work_count", reader),
          followed ?: throw Util.missingProperty("followed", "followed", reader),
          followingCount ?: throw Util.missingProperty("followingCount", "following_count", reader),
          followerCount ?: throw Util.missingProperty("followerCount", "follower_count", reader),
          userTags ?: throw Util.missingProperty("userTags", "user_tag", reader),
          isBanned,
          isLocked,
          mask0,
          null
      )
    }
  }

  /**
   * Every property is written under the same key that fromJson reads, so output can be parsed back
   * by this adapter. How nullable properties appear when null is left to the writer's null
   * handling.
   */
  public override fun toJson(writer: JsonWriter, `value`: UserDetailData?) {
    // Null is rejected here. Callers that must write a null should use this adapter through
    // nullSafe().
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // The key order is fixed and follows options, but fromJson does not depend on key order.
    writer.beginObject()
    writer.name("uid")
    nonNullStringAdapter.toJson(writer, `value`.uid)
    writer.name("accid")
    nullableStringAdapter.toJson(writer, `value`.accid)
    writer.name("is_self")
    booleanAdapter.toJson(writer, `value`.isSelf)
    writer.name("name")
    nonNullStringAdapter.toJson(writer, `value`.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, `value`.avatar)
    writer.name("intro")
    nullableStringAdapter.toJson(writer, `value`.intro)
    writer.name("star")
    intAdapter.toJson(writer, `value`.star)
    writer.name("is_artist_authed")
    booleanAdapter.toJson(writer, `value`.isArtistAuthed)
    writer.name("artist_auth_status")
    // brataBexStatus is written under artist_auth_status, the same key fromJson reads at index 8.
    intAdapter.toJson(writer, `value`.brataBexStatus)
    writer.name("is_employer_authed")
    booleanAdapter.toJson(writer, `value`.isEmployerAuthed)
    writer.name("has_artist_score")
    booleanAdapter.toJson(writer, `value`.hasArtistScore)
    writer.name("has_employer_score")
    booleanAdapter.toJson(writer, `value`.hasEmployerScore)
    writer.name("artist_scores")
    userScoreListAdapter.toJson(writer, `value`.artistScore)
    writer.name("employer_scores")
    userScoreListAdapter.toJson(writer, `value`.employerScore)
    // homePageTips is written under home_page_tip_with_apply and may be null, like accid, avatar
    // and intro.
    writer.name("home_page_tip_with_apply")
    nullableStringAdapter.toJson(writer, `value`.homePageTips)
    writer.name("work_count")
    intAdapter.toJson(writer, `value`.worksCount)
    writer.name("followed")
    booleanAdapter.toJson(writer, `value`.followed)
    writer.name("following_count")
    // The follow counts are written as JSON strings, matching how fromJson reads them.
    nonNullStringAdapter.toJson(writer, `value`.followingCount)
    writer.name("follower_count")
    nonNullStringAdapter.toJson(writer, `value`.followerCount)
    writer.name("user_tag")
    userTagListAdapter.toJson(writer, `value`.userTags)
    // isBanned and isLocked are always written. A re-read of this output therefore clears both
    // mask bits and takes the direct constructor path.
    writer.name("is_banned")
    booleanAdapter.toJson(writer, `value`.isBanned)
    writer.name("is_locked")
    booleanAdapter.toJson(writer, `value`.isLocked)
    // Closes the object opened by beginObject. Every value written above must be complete before
    // this call.
    writer.endObject()
  }
}
