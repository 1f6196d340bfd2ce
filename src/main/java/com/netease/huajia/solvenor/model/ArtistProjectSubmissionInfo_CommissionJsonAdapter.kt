/*
 * Moshi adapter for the commission object, mapping seven JSON keys onto Commission properties. The
 * three Long fields share one adapter and the two String fields share another. fromJson walks the
 * object once and stores each recognized key in a nullable local. It checks those locals only
 * after endObject: six fields must be present and non-null, while target_type may be missing or
 * null. toJson writes the keys in the same order as the options list.
 */
package com.netease.huajia.solvenor.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.status.ProjectType

public class ArtistProjectSubmissionInfo_CommissionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArtistProjectSubmissionInfo.Commission>() {
  /**
   * This order fixes the selectName indexes 0 to 6 that the when below matches on. Reordering the
   * names without changing the branches would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "user",
      "target_type", "deadline", "min_budget", "max_budget")

  /**
   * Shared by id and title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
      emptySet(), "demander")

  private val publishSourceAdapter: JsonAdapter<ProjectType?> =
      moshi.adapter(ProjectType::class.java, emptySet(), "publishSource")

  /**
   * Shared by deadline, min_budget and max_budget.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "deadlineTsSecs")

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ArtistProjectSubmissionInfo.Commission").append(')')
      }

  public override fun fromJson(reader: JsonReader): ArtistProjectSubmissionInfo.Commission {
    var id: String? = null
    var name: String? = null
    var demander: BasicUser? = null
    var publishSource: ProjectType? = null
    // The boxed Long? lets null mean the key has not been seen yet, which a primitive default of 0
    // could not express.
    var deadlineTsSecs: Long? = null
    var minBudgetCents: Long? = null
    var maxBudgetCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
        2 -> demander = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demander", "user", reader)
        // There is no unexpectedNull check, so a null target_type is stored as null. A later
        // duplicate key overwrites an earlier one.
        3 -> publishSource = publishSourceAdapter.fromJson(reader)
        // No range check is made here, so a min_budget larger than max_budget is accepted as read.
        4 -> deadlineTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs", "deadline", reader)
        5 -> minBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minBudgetCents", "min_budget", reader)
        6 -> maxBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxBudgetCents", "max_budget", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value leaves the reader on the next name, so an extra key such as
          // created_at does not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required locals are checked only here, in argument order. For example, {"id":"a"} passes the
    // id check and then throws missingProperty for name/title.
    return ArtistProjectSubmissionInfo.Commission(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader),
        demander = demander ?: throw Util.missingProperty("demander", "user", reader),
        publishSource = publishSource,
        deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs", "deadline", reader),
        minBudgetCents = minBudgetCents ?: throw Util.missingProperty("minBudgetCents", "min_budget", reader),
        maxBudgetCents = maxBudgetCents ?: throw Util.missingProperty("maxBudgetCents", "max_budget", reader)
    )
  }

  /**
   * Writing requires a non-null value. Wrap the adapter with nullSafe() to emit null.
   */
  public override fun toJson(writer: JsonWriter, value_: ArtistProjectSubmissionInfo.Commission?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("user")
    basicUserAdapter.toJson(writer, value_.demander)
    writer.name("target_type")
    publishSourceAdapter.toJson(writer, value_.publishSource)
    writer.name("deadline")
    longAdapter.toJson(writer, value_.deadlineTsSecs)
    writer.name("min_budget")
    longAdapter.toJson(writer, value_.minBudgetCents)
    writer.name("max_budget")
    longAdapter.toJson(writer, value_.maxBudgetCents)
    writer.endObject()
  }
}
