/*
 * Converts CommissionPublicSubmission.Artist to and from JSON with Moshi, delegating each field to
 * a typed adapter obtained once from the Moshi instance. Reading walks the object, maps each known
 * key to its option index, and skips unknown keys. name, uid and avatar are required non-null
 * strings, while the tag, badge, score and the two counts may be null or absent. Writing names all
 * eight keys in the option order.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.tag.model.TagForUser

import com.squareup.moshi.internal.Util

class CommissionPublicSubmission_ArtistJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionPublicSubmission.Artist>() {
  /**
   * Order matters: each key's position here is the index the when branches in fromJson test, so
   * artist_grade_tag is 3 and follower_count is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "uid", "avatar", "artist_grade_tag", "badge",
      "artist_average_score", "commission_finish_order_count", "follower_count")

  /**
   * One instance serves name, uid and avatar.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val tagForUserAdapter: JsonAdapter<TagForUser?> = moshi.adapter(TagForUser::class.java, emptySet(),
      "miriLinTag")

  private val achievementBadgeDetailAdapter: JsonAdapter<AchievementBadgeDetail?> =
      moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "achievementBadge")

  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
      "artistScore")

  /**
   * Also reused for follower_count, so both counts read and write through the same Int adapter.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "finishedProjectCount")

  /**
   * The capacity 55 is the exact length: 21 for the prefix, 33 for
   * CommissionPublicSubmission.Artist and 1 for the bracket.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("CommissionPublicSubmission.Artist").append(')') }

  override fun fromJson(reader: JsonReader): CommissionPublicSubmission.Artist {
    var name: String? = null
    var uid: String? = null
    var avatar: String? = null
    var miriLinTag: TagForUser? = null
    var achievementBadge: AchievementBadgeDetail? = null
    var artistScore: Float? = null
    var finishedProjectCount: Int? = null
    var followerCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> uid = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        2 -> avatar = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
        // Optional fields take whatever the adapter returns, so a JSON null or an absent key
        // leaves them null without an error.
        3 -> miriLinTag = this.tagForUserAdapter.fromJson(reader)
        4 -> achievementBadge = this.achievementBadgeDetailAdapter.fromJson(reader)
        5 -> artistScore = this.floatAdapter.fromJson(reader)
        6 -> finishedProjectCount = this.integerAdapter.fromJson(reader)
        7 -> followerCount = this.integerAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Only the three strings are checked here; for example, an object with just name and uid fails
    // on avatar.
    return CommissionPublicSubmission.Artist(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader), miriLinTag =
            miriLinTag, achievementBadge = achievementBadge, artistScore = artistScore,
        finishedProjectCount = finishedProjectCount, followerCount = followerCount)
  }

  override fun toJson(writer: JsonWriter, value: CommissionPublicSubmission.Artist?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("name")
    this.stringAdapter.toJson(writer, value.name)
    writer.name("uid")
    this.stringAdapter.toJson(writer, value.uid)
    writer.name("avatar")
    this.stringAdapter.toJson(writer, value.avatar)
    writer.name("artist_grade_tag")
    // Nullable values are passed through as they are; whether a null still produces a written key
    // depends on the writer's null handling.
    this.tagForUserAdapter.toJson(writer, value.miriLinTag)
    writer.name("badge")
    this.achievementBadgeDetailAdapter.toJson(writer, value.achievementBadge)
    writer.name("artist_average_score")
    this.floatAdapter.toJson(writer, value.artistScore)
    writer.name("commission_finish_order_count")
    this.integerAdapter.toJson(writer, value.finishedProjectCount)
    writer.name("follower_count")
    this.integerAdapter.toJson(writer, value.followerCount)
    writer.endObject()
  }
}
