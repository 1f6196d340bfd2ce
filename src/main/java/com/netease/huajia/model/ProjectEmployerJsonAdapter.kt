/*
 * Converts between JSON objects and ProjectEmployer values for Moshi. fromJson matches each key
 * against the options table and decodes its value with that field's sub-adapter into a local
 * variable. Unknown keys are skipped, and the object is built only after the closing brace, which
 * is when missing required fields can be detected. Six fields (accid, is_identity_authed, uid,
 * scores, avatar, name) are required and non-null; show_artist_tip, follow_status and
 * artist_auth_status may be null or absent. toJson writes all nine keys in a fixed order using the
 * same sub-adapters.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.status2.FollowStatus
import app.status2.VerificationStatus

/**
 * Generated JSON adapter for [ProjectEmployer].
 *
 * This generated JSON adapter is used by Moshi to serialize and deserialize [ProjectEmployer].
 */
class ProjectEmployerJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectEmployer>() {
  /**
   * The position of each name here is the branch number in fromJson's when. Reordering or
   * inserting names without renumbering those branches sends values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accid",
      "is_identity_authed", "uid", "scores", "avatar", "name", "show_artist_tip",
      "follow_status", "artist_auth_status")

  /**
   * One non-null String adapter serves accid, uid, avatar and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accid")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isAuthed")

  /**
   * The EmployerScore element type is resolved through Moshi, so list items are decoded by
   * whatever adapter that Moshi instance provides for the class.
   */
  private val scoresAdapter: JsonAdapter<List<EmployerScore>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EmployerScore::class.java),
      emptySet(), "scores")

  /**
   * Unlike stringAdapter, this adapter accepts JSON null, so show_artist_tip may be null without
   * failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "showArtistTip")

  private val followStatusAdapter: JsonAdapter<FollowStatus?> =
      moshi.adapter(FollowStatus::class.java, emptySet(), "followStatus")

  private val brataBexStatusAdapter: JsonAdapter<VerificationStatus?> =
      moshi.adapter(VerificationStatus::class.java, emptySet(), "brataBexStatus")

  @Suppress("EXPERIMENTAL_API_USAGE")
  override fun fromJson(reader: JsonReader): ProjectEmployer {
    reader.beginObject()
    var accid: String? = null
    var isAuthed: Boolean? = null
    var uid: String? = null
    var scores: List<EmployerScore>? = null
    var avatar: String? = null
    var name: String? = null
    var showArtistTip: String? = null
    var followStatus: FollowStatus? = null
    var brataBexStatus: VerificationStatus? = null
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key that is present but null fails here with unexpectedNull. This is a
        // different error from the missingProperty raised after the loop for an absent key.
        0 -> accid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid", "accid",
            reader)
        1 -> isAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAuthed",
            "is_identity_authed", reader)
        2 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        3 -> scores = scoresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scores",
            "scores", reader)
        4 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
            "avatar", reader)
        5 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        // Optional fields accept null and are never checked after the loop, so null and absence
        // give the same result.
        6 -> showArtistTip = nullableStringAdapter.fromJson(reader)
        7 -> followStatus = followStatusAdapter.fromJson(reader)
        8 -> brataBexStatus = brataBexStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested objects or arrays, so the
          // loop resumes exactly at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after the object is closed. For example, JSON without
    // uid reads to the end and then throws missingProperty for uid.
    return ProjectEmployer(
        accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
        isAuthed = isAuthed ?: throw Util.missingProperty("isAuthed", "is_identity_authed",
            reader),
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        scores = scores ?: throw Util.missingProperty("scores", "scores", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        showArtistTip = showArtistTip,
        followStatus = followStatus,
        brataBexStatus = brataBexStatus
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectEmployer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, optional ones included; how a null optional value appears in the
    // output is left to the writer's null handling.
    writer.beginObject()
    writer.name("accid")
    stringAdapter.toJson(writer, value_.accid)
    writer.name("is_identity_authed")
    booleanAdapter.toJson(writer, value_.isAuthed)
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("scores")
    scoresAdapter.toJson(writer, value_.scores)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("show_artist_tip")
    nullableStringAdapter.toJson(writer, value_.showArtistTip)
    writer.name("follow_status")
    followStatusAdapter.toJson(writer, value_.followStatus)
    writer.name("artist_auth_status")
    brataBexStatusAdapter.toJson(writer, value_.brataBexStatus)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 15 for
   * "ProjectEmployer" and 1 for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ProjectEmployer").append(')')
  }
}
