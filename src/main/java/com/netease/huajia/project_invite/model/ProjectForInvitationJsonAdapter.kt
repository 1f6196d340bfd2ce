/*
 * Converts ProjectForInvitation to and from JSON. fromJson reads the object once and stores each
 * field in a nullable local as its key appears, so keys may come in any order. After endObject,
 * the constructor call checks every required field. Fields of the same type share one adapter,
 * while demander and source are delegated to adapters that Moshi supplies. toJson writes all seven
 * keys in a fixed order.
 */
package com.netease.huajia.project_invite.model

import app.order.status.ProjectType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProjectForInvitationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProjectForInvitation>() {
  /**
   * Indices 0 to 6 follow this order and match the branches in fromJson, so reordering the names
   * here breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "deadline", "user",
      "min_budget", "max_budget", "source")

  /**
   * One adapter serves both "id" and "title".
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by "deadline", "min_budget" and "max_budget".
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "deadlineTsSecs")

  private val demanderAdapter: JsonAdapter<ProjectForInvitation.Demander> =
      moshi.adapter(ProjectForInvitation.Demander::class.java, emptySet(), "demander")

  /**
   * Declared nullable so that a null source can be read and written without a check.
   */
  private val sourceAdapter: JsonAdapter<ProjectType?> = moshi.adapter(ProjectType::class.java,
      emptySet(), "source")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProjectForInvitation").append(')') }

  public override fun fromJson(reader: JsonReader): ProjectForInvitation {
    // Every local starts as null, even for required fields, so that a key that was never seen can
    // be told apart from one that was read.
    var id: String? = null
    var name: String? = null
    var deadlineTsSecs: Long? = null
    var demander: ProjectForInvitation.Demander? = null
    var minBudgetCents: Long? = null
    var maxBudgetCents: Long? = null
    var source: ProjectType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required field throws, naming both the property and the key. For
          // example, "id": null fails here, not after the loop.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
        }
        2 -> {
          deadlineTsSecs = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("deadlineTsSecs", "deadline", reader)
        }
        3 -> {
          demander = demanderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demander",
              "user", reader)
        }
        4 -> {
          minBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minBudgetCents",
              "min_budget", reader)
        }
        5 -> {
          maxBudgetCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxBudgetCents",
              "max_budget", reader)
        }
        6 -> {
          // source has no null check. A null or missing value both leave it null.
          source = sourceAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are dropped so that extra server fields are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in order, so the first missing one is reported. For example, an object
    // without "title" and "user" fails on "title".
    return ProjectForInvitation(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader),
        deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs", "deadline",
            reader),
        demander = demander ?: throw Util.missingProperty("demander", "user", reader),
        minBudgetCents = minBudgetCents ?: throw Util.missingProperty("minBudgetCents", "min_budget",
            reader),
        maxBudgetCents = maxBudgetCents ?: throw Util.missingProperty("maxBudgetCents", "max_budget",
            reader),
        source = source,
    )
  }

  public override fun toJson(writer: JsonWriter, value: ProjectForInvitation?) {
    if (value == null) {
      // A null project is refused instead of being written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.name)
    writer.name("deadline")
    longAdapter.toJson(writer, value.deadlineTsSecs)
    writer.name("user")
    demanderAdapter.toJson(writer, value.demander)
    writer.name("min_budget")
    longAdapter.toJson(writer, value.minBudgetCents)
    writer.name("max_budget")
    longAdapter.toJson(writer, value.maxBudgetCents)
    // source is written even when it is null. What then appears depends on the source adapter and
    // the writer.
    writer.name("source")
    sourceAdapter.toJson(writer, value.source)
    writer.endObject()
  }
}
