/*
 * Converts ProjectRecommend to and from a JSON object with the keys id, artist, rec_user,
 * is_invited, is_applied and show_invitation. fromJson reads the object once, mapping each key to
 * a slot index through options and handing each value to a per-type adapter built from Moshi in
 * the constructor. It builds the object only after endObject. Required fields fail with a
 * JsonDataException when their value is null or when their key never appears, while rec_user and
 * show_invitation may be null or absent. toJson writes all six keys in a fixed order.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProjectRecommendJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectRecommend>() {
  /**
   * Each position here is a case number in the when of fromJson, so reordering these names without
   * renumbering those cases would map keys to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "artist", "rec_user",
      "is_invited", "is_applied", "show_invitation")

  private val recommendIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "recommendId")

  private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
      "artist")

  private val recommendUserAdapter: JsonAdapter<BasicUser?> =
      moshi.adapter(BasicUser::class.java, emptySet(), "recommendUser")

  /**
   * Primitive Boolean adapter used for both is_invited and is_applied; the field name passed in
   * only labels its errors.
   */
  private val alreadyInvitedAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "alreadyInvited")

  /**
   * Boxed Boolean type, so a JSON null decodes to null instead of failing.
   */
  private val showInvitationButtonAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showInvitationButton")

  override fun fromJson(reader: JsonReader): ProjectRecommend {
    var recommendId: String? = null
    var artist: Artist? = null
    var recommendUser: BasicUser? = null
    var alreadyInvited: Boolean? = null
    var alreadyApplied: Boolean? = null
    var showInvitationButton: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options; a key repeated in the input overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> recommendId =
            recommendIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recommendId", "id", reader)
        1 -> artist =
            artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist", reader)
        2 -> recommendUser = recommendUserAdapter.fromJson(reader)
        3 -> alreadyInvited = alreadyInvitedAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("alreadyInvited", "is_invited", reader)
        4 -> alreadyApplied = alreadyInvitedAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("alreadyApplied", "is_applied", reader)
        5 -> showInvitationButton = showInvitationButtonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required slot that is still null here means its key was never seen, since explicit nulls
    // on required keys already threw inside the loop.
    return ProjectRecommend(
        recommendId = recommendId ?: throw Util.missingProperty("recommendId", "id", reader),
        artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
        recommendUser = recommendUser,
        alreadyInvited = alreadyInvited ?: throw Util.missingProperty("alreadyInvited",
            "is_invited", reader),
        alreadyApplied = alreadyApplied ?: throw Util.missingProperty("alreadyApplied",
            "is_applied", reader),
        showInvitationButton = showInvitationButton
    )
  }

  override fun toJson(writer: JsonWriter, value: ProjectRecommend?) {
    // A null value is rejected rather than written as JSON null; callers that need null output
    // must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    recommendIdAdapter.toJson(writer, value.recommendId)
    writer.name("artist")
    artistAdapter.toJson(writer, value.artist)
    writer.name("rec_user")
    recommendUserAdapter.toJson(writer, value.recommendUser)
    writer.name("is_invited")
    alreadyInvitedAdapter.toJson(writer, value.alreadyInvited)
    writer.name("is_applied")
    alreadyInvitedAdapter.toJson(writer, value.alreadyApplied)
    writer.name("show_invitation")
    showInvitationButtonAdapter.toJson(writer, value.showInvitationButton)
    writer.endObject()
  }

  /**
   * The capacity of 38 equals the length of GeneratedJsonAdapter(ProjectRecommend): 21 + 16 + 1
   * characters.
   */
  override fun toString(): String =
      buildString(38) {
        append("GeneratedJsonAdapter(").append("ProjectRecommend").append(')')
      }
}
