/*
 * Converts between JSON objects and Artist values using Moshi. The options table fixes which JSON
 * key maps to which branch index in fromJson, while the adapter fields, fetched once from the
 * Moshi instance at construction, decode and encode each value. fromJson collects every key into a
 * local, then checks that each required one was seen before building Artist; toJson writes the
 * same 24 keys in the same order, so its output reads back through fromJson. Four properties
 * (name, intro, validWorkCount, homePageTipWithApply) may be missing or null; every other one must
 * be present and non-null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArtistJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Artist>() {
  /**
   * Position in this list is the index selectName returns, so the order must match branches 0 to
   * 23 in fromJson; for example "is_banned" is index 4 and lands in banded. Inserting a name in
   * the middle would shift every later branch. Several JSON keys differ from the property names,
   * such as "worktags" for workTags.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "user_type", "name",
      "followed", "is_banned", "intro", "avatar", "status", "status_desc", "reject_reason",
      "show_tags", "show_type_tags", "show_style_tags", "show_ip_tags", "worktags", "score1",
      "score2", "score3", "score", "scores", "valid_work_count", "show_works", "is_authed",
      "home_page_tip_with_apply")

  /**
   * One adapter serves every required string property; the trailing name only labels the lookup
   * and does not limit which fields use it. Null rejection for these fields comes from the ?:
   * throw in fromJson, not from this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Shared by userType and status; it is looked up with the primitive int class, unlike
   * nullableIntAdapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userType")

  /**
   * Same String type as stringAdapter, but its results are stored without a null check, so name,
   * intro and homePageTipWithApply accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "followed")

  /**
   * Built from a parameterized List<String> type so Moshi supplies a collection adapter; shared by
   * showTags, showTypeTags, showStyleTags and showIpTags.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "showTags")

  private val workTagAdapter: JsonAdapter<WorkTag> = moshi.adapter(WorkTag::class.java, emptySet(),
      "workTags")

  private val listOfScoreAdapter: JsonAdapter<List<Score>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Score::class.java),
      emptySet(), "scores")

  /**
   * Looked up with the boxed Integer class, so a JSON null for valid_work_count can decode to null
   * instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "validWorkCount")

  private val listOfShowWorkAdapter: JsonAdapter<List<ShowWork>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, ShowWork::class.java),
      emptySet(), "showWorks")

  override fun toString(): String = "GeneratedJsonAdapter(Artist)"

  /**
   * Reads one JSON object into an Artist. Each key is matched against options: a matched key
   * decodes into its local, an unknown key is skipped, and a repeated key overwrites the earlier
   * value, so the last one wins. Missing required keys are reported only after the whole object
   * has been consumed.
   */
  override fun fromJson(reader: JsonReader): Artist {
    reader.beginObject()
    // Every local starts as null, meaning the key has not been seen; after the loop, a null in a
    // required local means the key never appeared.
    var uid: String? = null
    var userType: Int? = null
    var name: String? = null
    var followed: Boolean? = null
    var banded: Boolean? = null
    var intro: String? = null
    var avatar: String? = null
    var status: Int? = null
    var statusDesc: String? = null
    var rejectReason: String? = null
    var showTags: List<String>? = null
    var showTypeTags: List<String>? = null
    var showStyleTags: List<String>? = null
    var showIpTags: List<String>? = null
    var workTags: WorkTag? = null
    var score1: String? = null
    var score2: String? = null
    var score3: String? = null
    var score: String? = null
    var scores: List<Score>? = null
    var validWorkCount: Int? = null
    var showWorks: List<ShowWork>? = null
    var isAuthed: Boolean? = null
    var homePageTipWithApply: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A key present with JSON null fails here at once with a "Non-null value" error, distinct
        // from the "Required property missing" error raised after the loop when the key is absent.
        // For example, {"uid": null} fails on this line, while {} fails at the uid check below.
        0 -> uid = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
        1 -> userType = this.intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'userType' was null at ${reader.path}")
        // Optional: a JSON null and a missing key both leave name null, and no later check rejects
        // that.
        2 -> name = this.nullableStringAdapter.fromJson(reader)
        3 -> followed = this.booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'followed' was null at ${reader.path}")
        // The JSON key is "is_banned", but the local and the error messages use the property name
        // banded.
        4 -> banded = this.booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'banded' was null at ${reader.path}")
        5 -> intro = this.nullableStringAdapter.fromJson(reader)
        6 -> avatar = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'avatar' was null at ${reader.path}")
        7 -> status = this.intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
        8 -> statusDesc = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'statusDesc' was null at ${reader.path}")
        9 -> rejectReason = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'rejectReason' was null at ${reader.path}")
        10 -> showTags = this.listOfStringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'showTags' was null at ${reader.path}")
        11 -> showTypeTags = this.listOfStringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'showTypeTags' was null at ${reader.path}")
        12 -> showStyleTags = this.listOfStringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'showStyleTags' was null at ${reader.path}")
        13 -> showIpTags = this.listOfStringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'showIpTags' was null at ${reader.path}")
        14 -> workTags = this.workTagAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'workTags' was null at ${reader.path}")
        15 -> score1 = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'score1' was null at ${reader.path}")
        16 -> score2 = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'score2' was null at ${reader.path}")
        17 -> score3 = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'score3' was null at ${reader.path}")
        18 -> score = this.stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'score' was null at ${reader.path}")
        19 -> scores = this.listOfScoreAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'scores' was null at ${reader.path}")
        // The only optional integer; an absent or null value leaves validWorkCount null.
        20 -> validWorkCount = this.nullableIntAdapter.fromJson(reader)
        21 -> showWorks = this.listOfShowWorkAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'showWorks' was null at ${reader.path}")
        22 -> isAuthed = this.booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'isAuthed' was null at ${reader.path}")
        23 -> homePageTipWithApply = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 without consuming the name, so skipName must run first;
          // skipValue then drops the whole value, including any nested object or array, leaving
          // the reader on the next key.
          reader.skipValue()
        }
      }
    }
    // Closes the object before validation, so the reader is already past the object even when a
    // required-field check below throws.
    reader.endObject()
    // These checks run in property order, so when several keys are missing only the first is
    // reported; uid is reported before avatar, for example.
    if (uid == null) {
      throw JsonDataException("Required property 'uid' missing at ${reader.path}")
    }
    if (userType == null) {
      throw JsonDataException("Required property 'userType' missing at ${reader.path}")
    }
    if (followed == null) {
      throw JsonDataException("Required property 'followed' missing at ${reader.path}")
    }
    if (banded == null) {
      throw JsonDataException("Required property 'banded' missing at ${reader.path}")
    }
    if (avatar == null) {
      throw JsonDataException("Required property 'avatar' missing at ${reader.path}")
    }
    if (status == null) {
      throw JsonDataException("Required property 'status' missing at ${reader.path}")
    }
    if (statusDesc == null) {
      throw JsonDataException("Required property 'statusDesc' missing at ${reader.path}")
    }
    if (rejectReason == null) {
      throw JsonDataException("Required property 'rejectReason' missing at ${reader.path}")
    }
    if (showTags == null) {
      throw JsonDataException("Required property 'showTags' missing at ${reader.path}")
    }
    if (showTypeTags == null) {
      throw JsonDataException("Required property 'showTypeTags' missing at ${reader.path}")
    }
    if (showStyleTags == null) {
      throw JsonDataException("Required property 'showStyleTags' missing at ${reader.path}")
    }
    if (showIpTags == null) {
      throw JsonDataException("Required property 'showIpTags' missing at ${reader.path}")
    }
    if (workTags == null) {
      throw JsonDataException("Required property 'workTags' missing at ${reader.path}")
    }
    if (score1 == null) {
      throw JsonDataException("Required property 'score1' missing at ${reader.path}")
    }
    if (score2 == null) {
      throw JsonDataException("Required property 'score2' missing at ${reader.path}")
    }
    if (score3 == null) {
      throw JsonDataException("Required property 'score3' missing at ${reader.path}")
    }
    if (score == null) {
      throw JsonDataException("Required property 'score' missing at ${reader.path}")
    }
    if (scores == null) {
      throw JsonDataException("Required property 'scores' missing at ${reader.path}")
    }
    if (showWorks == null) {
      throw JsonDataException("Required property 'showWorks' missing at ${reader.path}")
    }
    if (isAuthed == null) {
      throw JsonDataException("Required property 'isAuthed' missing at ${reader.path}")
    }
    // The checks above smart-cast every required local to non-null; the four optional ones pass
    // through as possibly null.
    return Artist(
        uid = uid,
        userType = userType,
        name = name,
        followed = followed,
        banded = banded,
        intro = intro,
        avatar = avatar,
        status = status,
        statusDesc = statusDesc,
        rejectReason = rejectReason,
        showTags = showTags,
        showTypeTags = showTypeTags,
        showStyleTags = showStyleTags,
        showIpTags = showIpTags,
        workTags = workTags,
        score1 = score1,
        score2 = score2,
        score3 = score3,
        score = score,
        scores = scores,
        validWorkCount = validWorkCount,
        showWorks = showWorks,
        isAuthed = isAuthed,
        homePageTipWithApply = homePageTipWithApply
    )
  }

  /**
   * Writes an Artist as one JSON object with all 24 keys in a fixed order, each encoded by the
   * same adapter fromJson uses for that key.
   */
  override fun toJson(writer: JsonWriter, value: Artist?) {
    // A null Artist is rejected rather than written as JSON null; callers that need null output
    // must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    this.stringAdapter.toJson(writer, value.uid)
    writer.name("user_type")
    this.intAdapter.toJson(writer, value.userType)
    writer.name("name")
    // A null name still goes through the nullable adapter; whether the key then appears in the
    // output depends on the writer's serializeNulls setting.
    this.nullableStringAdapter.toJson(writer, value.name)
    writer.name("followed")
    this.booleanAdapter.toJson(writer, value.followed)
    // Writes banded back under "is_banned", the same key fromJson reads it from, so the value
    // survives a round trip.
    writer.name("is_banned")
    this.booleanAdapter.toJson(writer, value.banded)
    writer.name("intro")
    this.nullableStringAdapter.toJson(writer, value.intro)
    writer.name("avatar")
    this.stringAdapter.toJson(writer, value.avatar)
    writer.name("status")
    this.intAdapter.toJson(writer, value.status)
    writer.name("status_desc")
    this.stringAdapter.toJson(writer, value.statusDesc)
    writer.name("reject_reason")
    this.stringAdapter.toJson(writer, value.rejectReason)
    writer.name("show_tags")
    this.listOfStringAdapter.toJson(writer, value.showTags)
    writer.name("show_type_tags")
    this.listOfStringAdapter.toJson(writer, value.showTypeTags)
    writer.name("show_style_tags")
    this.listOfStringAdapter.toJson(writer, value.showStyleTags)
    writer.name("show_ip_tags")
    this.listOfStringAdapter.toJson(writer, value.showIpTags)
    writer.name("worktags")
    this.workTagAdapter.toJson(writer, value.workTags)
    writer.name("score1")
    this.stringAdapter.toJson(writer, value.score1)
    writer.name("score2")
    this.stringAdapter.toJson(writer, value.score2)
    writer.name("score3")
    this.stringAdapter.toJson(writer, value.score3)
    writer.name("score")
    this.stringAdapter.toJson(writer, value.score)
    writer.name("scores")
    this.listOfScoreAdapter.toJson(writer, value.scores)
    writer.name("valid_work_count")
    // This nullable field gets the same null handling as name.
    this.nullableIntAdapter.toJson(writer, value.validWorkCount)
    writer.name("show_works")
    this.listOfShowWorkAdapter.toJson(writer, value.showWorks)
    writer.name("is_authed")
    this.booleanAdapter.toJson(writer, value.isAuthed)
    writer.name("home_page_tip_with_apply")
    this.nullableStringAdapter.toJson(writer, value.homePageTipWithApply)
    writer.endObject()
  }
}
