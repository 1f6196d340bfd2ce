/*
 * Converts between a commission JSON object and PublishedProject.CommissionInfo. Sixteen JSON keys
 * are matched by their position in options, and each goes to a shared adapter chosen by value
 * type; the values wait in local variables until the closing brace, when the object is built. Six
 * properties are required (id, name from "title", deadlineTsSecs, totalApplyCount, hasNewApply and
 * hasCharacterSettings), and a missing or null value for any of them aborts the read, while the
 * other ten default to null. Writing emits all sixteen keys in the same order as options.
 */
package com.netease.huajia.project_list.model

import app.order.status.ProjectType
import app.order.status.ContractStatus
import app.order.types.WaitActionType
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "DEPRECATION")
public class PublishedProject_CommissionInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.CommissionInfo>() {
  /**
   * Positions here are the when indices in fromJson: "new_apply" is index 9 and sets hasNewApply,
   * and "artist" is index 7 and sets invitedArtist. Inserting or reordering a key shifts every
   * later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "deadline", "total_apply_count", "status",
      "detail_status_desc", "source", "artist", "action_type", "new_apply", "min_budget",
      "max_budget", "images", "description", "new_manual_rec_count_tip", "has_character_setting")

  /**
   * Shared by id and title, both of which must be non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  /**
   * Primitive long and int adapters, so deadline and total_apply_count must be JSON numbers, not
   * null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "deadlineTsSecs")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "totalApplyCount")

  private val statusAdapter: JsonAdapter<ContractStatus?> = moshi.adapter<ContractStatus?>(ContractStatus::class.java,
      emptySet(), "status")

  /**
   * Shared by detail_status_desc, description and new_manual_rec_count_tip, each of which may be
   * null or absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "statusDescription")

  private val publishSourceAdapter: JsonAdapter<ProjectType?> = moshi.adapter<ProjectType?>(ProjectType::class.java,
      emptySet(), "publishSource")

  private val basicUserAdapter: JsonAdapter<BasicUser?> = moshi.adapter<BasicUser?>(BasicUser::class.java,
      emptySet(), "invitedArtist")

  private val actionTypeAdapter: JsonAdapter<WaitActionType?> = moshi.adapter<WaitActionType?>(WaitActionType::class.java,
      emptySet(), "actionType")

  /**
   * Reads both new_apply and has_character_setting, which are required.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "hasNewApply")

  /**
   * Boxed, so min_budget and max_budget may be null; both share this adapter.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "minBudgetCents")

  private val mediaListAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "covers")

  /**
   * Each slot starts null, so after the loop a null means the key never appeared or, for the
   * optional fields, that it was JSON null.
   */
  override fun fromJson(reader: JsonReader): PublishedProject.CommissionInfo {
    var name: String? = null
    var id: String? = null
    var deadlineTsSecs: Long? = null
    var totalApplyCount: Int? = null
    var status: ContractStatus? = null
    var statusDescription: String? = null
    var publishSource: ProjectType? = null
    var invitedArtist: BasicUser? = null
    var actionType: WaitActionType? = null
    var hasNewApply: Boolean? = null
    var minBudgetCents: Long? = null
    var maxBudgetCents: Long? = null
    var covers: List<Media>? = null
    var description: String? = null
    var newRecommendedArtistTip: String? = null
    var hasCharacterSettings: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields throw on JSON null here and name both the property and its JSON key; for
        // example, "title": null fails as property name at key title.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title",
            reader)
        2 -> deadlineTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs",
            "deadline", reader)
        3 -> totalApplyCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalApplyCount",
            "total_apply_count", reader)
        // Optional fields take whatever the adapter returns, null included, with no check.
        4 -> status = statusAdapter.fromJson(reader)
        5 -> statusDescription = nullableStringAdapter.fromJson(reader)
        6 -> publishSource = publishSourceAdapter.fromJson(reader)
        7 -> invitedArtist = basicUserAdapter.fromJson(reader)
        8 -> actionType = actionTypeAdapter.fromJson(reader)
        9 -> hasNewApply = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasNewApply",
            "new_apply", reader)
        10 -> minBudgetCents = nullableLongAdapter.fromJson(reader)
        11 -> maxBudgetCents = nullableLongAdapter.fromJson(reader)
        // The list adapter is built for List<Media>, and a null "images" value leaves covers null.
        12 -> covers = mediaListAdapter.fromJson(reader)
        13 -> description = nullableStringAdapter.fromJson(reader)
        14 -> newRecommendedArtistTip = nullableStringAdapter.fromJson(reader)
        15 -> hasCharacterSettings = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasCharacterSettings",
            "has_character_setting", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Builds the object only after endObject. A key that never appeared, as in an input without
    // "deadline", throws missingProperty here, while a repeated key has already kept its last
    // value.
    return PublishedProject.CommissionInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader),
        deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs", "deadline",
            reader),
        totalApplyCount = totalApplyCount ?: throw Util.missingProperty("totalApplyCount",
            "total_apply_count", reader),
        status = status,
        statusDescription = statusDescription,
        publishSource = publishSource,
        invitedArtist = invitedArtist,
        actionType = actionType,
        hasNewApply = hasNewApply ?: throw Util.missingProperty("hasNewApply", "new_apply", reader),
        minBudgetCents = minBudgetCents,
        maxBudgetCents = maxBudgetCents,
        covers = covers,
        description = description,
        newRecommendedArtistTip = newRecommendedArtistTip,
        hasCharacterSettings = hasCharacterSettings ?: throw Util.missingProperty("hasCharacterSettings",
            "has_character_setting", reader)
    )
  }

  /**
   * Rejects a null value with NullPointerException. Every field is written with the same adapter
   * and the same key used to read it, so a read followed by a write keeps the key names.
   */
  override fun toJson(writer: JsonWriter, value: PublishedProject.CommissionInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.name)
    writer.name("deadline")
    longAdapter.toJson(writer, value.deadlineTsSecs)
    writer.name("total_apply_count")
    intAdapter.toJson(writer, value.totalApplyCount)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("detail_status_desc")
    nullableStringAdapter.toJson(writer, value.statusDescription)
    writer.name("source")
    publishSourceAdapter.toJson(writer, value.publishSource)
    writer.name("artist")
    basicUserAdapter.toJson(writer, value.invitedArtist)
    writer.name("action_type")
    actionTypeAdapter.toJson(writer, value.actionType)
    writer.name("new_apply")
    booleanAdapter.toJson(writer, value.hasNewApply)
    writer.name("min_budget")
    nullableLongAdapter.toJson(writer, value.minBudgetCents)
    writer.name("max_budget")
    nullableLongAdapter.toJson(writer, value.maxBudgetCents)
    writer.name("images")
    // covers goes out under the key "images", and a null list is handed to the writer as null.
    mediaListAdapter.toJson(writer, value.covers)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("new_manual_rec_count_tip")
    nullableStringAdapter.toJson(writer, value.newRecommendedArtistTip)
    writer.name("has_character_setting")
    booleanAdapter.toJson(writer, value.hasCharacterSettings)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"PublishedProject.CommissionInfo"})"
}
