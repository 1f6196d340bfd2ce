/*
 * Reads and writes PublishedCommission as a JSON object with snake_case keys. The constructor
 * fetches one delegate adapter per field type from Moshi. fromJson walks the object once, matches
 * each key by index against options, keeps the values in nullable locals, and builds the data
 * class after endObject. A required field fails in one of two ways: an explicit JSON null throws
 * unexpectedNull while reading, and an absent key throws missingProperty when the object is built.
 * toJson writes all eleven keys in declaration order.
 */
package com.netease.huajia.project_publish.model

import app.order.status.ProjectType
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublishedCommissionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedCommission>() {
    /**
     * Order matters: the index that selectName returns for a key is its branch number in fromJson,
     * so inserting a key here shifts every later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "unique_id",
        "id",
        "title",
        "description",
        "created_at",
        "min_budget",
        "max_budget",
        "images",
        "character_setting",
        "artist",
        "target_type"
    )

    /**
     * Requested for the same String type as stringAdapter; only the checks in fromJson decide
     * which fields may be null. The last argument names the field in Moshi's lookup errors.
     */
    private val uniqueIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "uniqueId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Built for the primitive long type and shared by created_at, min_budget and max_budget.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "createTsSecs"
    )

    private val coversAdapter: JsonAdapter<List<Media>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Media::class.java),
        emptySet(),
        "covers"
    )

    private val characterCardAdapter: JsonAdapter<CharacterCard?> = moshi.adapter(
        CharacterCard::class.java,
        emptySet(),
        "characterCard"
    )

    private val artistAdapter: JsonAdapter<BasicUser?> = moshi.adapter(
        BasicUser::class.java,
        emptySet(),
        "artist"
    )

    private val publishSourceAdapter: JsonAdapter<ProjectType?> = moshi.adapter(
        ProjectType::class.java,
        emptySet(),
        "publishSource"
    )

    override fun fromJson(reader: JsonReader): PublishedCommission {
        // Each local stays null until its key is seen; a repeated key overwrites the earlier
        // value, so the last one wins.
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var createTsSecs: Long? = null
        var minBudgetCents: Long? = null
        var maxBudgetCents: Long? = null
        var uniqueId: String? = null
        var covers: List<Media>? = null
        var characterCard: CharacterCard? = null
        var artist: BasicUser? = null
        var publishSource: ProjectType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uniqueId = uniqueIdAdapter.fromJson(reader)
                // A present but null id fails here, and the error names both the Kotlin property
                // and the JSON key.
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                3 -> description = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("description", "description", reader)
                4 -> createTsSecs = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("createTsSecs", "created_at", reader)
                5 -> minBudgetCents = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("minBudgetCents", "min_budget", reader)
                6 -> maxBudgetCents = longAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("maxBudgetCents", "max_budget", reader)
                // Optional fields accept null and stay null when their key is absent.
                7 -> covers = coversAdapter.fromJson(reader)
                8 -> characterCard = characterCardAdapter.fromJson(reader)
                9 -> artist = artistAdapter.fromJson(reader)
                10 -> publishSource = publishSourceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped to keep the reader aligned; extra keys from the server are
                    // ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs after endObject, so a required key that never appeared is reported here; for
        // example, an object without "title" throws missingProperty for title.
        return PublishedCommission(
            uniqueId = uniqueId,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description",
                reader),
            createTsSecs = createTsSecs ?: throw Util.missingProperty("createTsSecs",
                "created_at", reader),
            minBudgetCents = minBudgetCents ?: throw Util.missingProperty("minBudgetCents",
                "min_budget", reader),
            maxBudgetCents = maxBudgetCents ?: throw Util.missingProperty("maxBudgetCents",
                "max_budget", reader),
            covers = covers,
            characterCard = characterCard,
            artist = artist,
            publishSource = publishSource
        )
    }

    /**
     * Null optional fields are still passed through their adapters; whether those keys appear in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PublishedCommission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("unique_id")
        uniqueIdAdapter.toJson(writer, value_.uniqueId)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createTsSecs)
        writer.name("min_budget")
        longAdapter.toJson(writer, value_.minBudgetCents)
        writer.name("max_budget")
        longAdapter.toJson(writer, value_.maxBudgetCents)
        writer.name("images")
        coversAdapter.toJson(writer, value_.covers)
        writer.name("character_setting")
        characterCardAdapter.toJson(writer, value_.characterCard)
        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)
        writer.name("target_type")
        publishSourceAdapter.toJson(writer, value_.publishSource)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 19 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PublishedCommission").append(')')
    }
}
