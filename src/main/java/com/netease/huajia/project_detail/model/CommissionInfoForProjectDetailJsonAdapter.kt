/*
 * Converts CommissionInfoForProjectDetail to and from a JSON object whose snake_case keys differ
 * from the property names, such as title for name and user for demander. Moshi supplies one child
 * adapter per value type when the adapter is built, and both fromJson and toJson reuse them; the
 * Long adapter serves three keys and the String adapter serves two. fromJson reads each key into a
 * nullable local and then builds the object, requiring six keys to be present and not null. toJson
 * writes all twelve keys in a fixed order.
 */
package com.netease.huajia.project_detail.model

import app.order.file.PayType
import app.order.status.ContractStatus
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

class CommissionInfoForProjectDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionInfoForProjectDetail>() {
    /**
     * Each position here is the index that selectName returns, and the branches in fromJson depend
     * on it: "min_budget" is at index 8, so it fills minPriceCents. Inserting or reordering a name
     * without moving the matching branch sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "deadline",
            "status", "images", "user", "source", "is_public_recruit", "min_budget", "max_budget",
            "character_settings", "service_fee_option")

    /**
     * Shared by the id and title keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by deadline, min_budget and max_budget, so all three are read and written the same
     * way.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "deadlineTsSecs")

    private val statusAdapter: JsonAdapter<ContractStatus?> = moshi.adapter(ContractStatus::class.java,
            emptySet(), "status")

    private val mediaListAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Media::class.java), emptySet(), "images")

    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(),
            "demander")

    private val sourceAdapter: JsonAdapter<ProjectType> = moshi.adapter(ProjectType::class.java, emptySet(),
            "source")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "isPublicRecruit")

    private val characterCardListAdapter: JsonAdapter<List<CharacterCard>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CharacterCard::class.java), emptySet(), "characterCards")

    private val serviceFeeTypeAdapter: JsonAdapter<PayType> = moshi.adapter(PayType::class.java, emptySet(),
            "serviceFeeType")

    /**
     * The capacity 52 is the exact length of the result: 21 characters for the prefix, 30 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("CommissionInfoForProjectDetail").append(')')
    }

    /**
     * Reads one JSON object in a single pass. If a key appears twice, its last value wins, because
     * each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): CommissionInfoForProjectDetail {
        var id: String? = null
        var name: String? = null
        var deadlineTsSecs: Long? = null
        var status: ContractStatus? = null
        var images: List<Media>? = null
        var demander: BasicUser? = null
        var source: ProjectType? = null
        var isPublicRecruit: Boolean? = null
        var minPriceCents: Long? = null
        var maxPriceCents: Long? = null
        var characterCards: List<CharacterCard>? = null
        var serviceFeeType: PayType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for a required key fails at once with unexpectedNull, which
                    // names both the property and the JSON key.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
                }

                2 -> {
                    deadlineTsSecs =
                            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs",
                                    "deadline", reader)
                }

                3 -> {
                    // status, images, source, is_public_recruit, character_settings and
                    // service_fee_option accept null, which leaves the property null exactly as if
                    // the key were absent.
                    status = statusAdapter.fromJson(reader)
                }

                4 -> {
                    images = mediaListAdapter.fromJson(reader)
                }

                5 -> {
                    demander = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demander", "user",
                            reader)
                }

                6 -> {
                    source = sourceAdapter.fromJson(reader)
                }

                7 -> {
                    isPublicRecruit = booleanAdapter.fromJson(reader)
                }

                8 -> {
                    minPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minPriceCents",
                            "min_budget", reader)
                }

                9 -> {
                    maxPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPriceCents",
                            "max_budget", reader)
                }

                10 -> {
                    characterCards = characterCardListAdapter.fromJson(reader)
                }

                11 -> {
                    serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
                }
            }
        }
        // endObject must follow the loop so that the reader is positioned past this object when
        // control returns to the caller.
        reader.endObject()
        // Required keys that never appeared fail here with missingProperty. For example, an object
        // with every key except max_budget is read in full and then throws for maxPriceCents.
        return CommissionInfoForProjectDetail(id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "title", reader), deadlineTsSecs =
                        deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs", "deadline",
                        reader), status = status, images = images, demander = demander ?: throw Util.missingProperty("demander", "user", reader), source = source, isPublicRecruit = isPublicRecruit, minPriceCents = minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_budget", reader), maxPriceCents = maxPriceCents ?: throw Util.missingProperty("maxPriceCents", "max_budget", reader), characterCards = characterCards, serviceFeeType = serviceFeeType)
    }

    /**
     * A null value is rejected rather than written; callers that need null output must wrap this
     * adapter with nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionInfoForProjectDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is passed to the writer on each call, whatever its value, in the same order
        // as options.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("deadline")
        longAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("images")
        mediaListAdapter.toJson(writer, value_.images)
        writer.name("user")
        basicUserAdapter.toJson(writer, value_.demander)
        writer.name("source")

        sourceAdapter.toJson(writer, value_.source)

        writer.name("is_public_recruit")
        booleanAdapter.toJson(writer, value_.isPublicRecruit)
        writer.name("min_budget")
        longAdapter.toJson(writer, value_.minPriceCents)
        writer.name("max_budget")
        longAdapter.toJson(writer, value_.maxPriceCents)
        writer.name("character_settings")
        characterCardListAdapter.toJson(writer, value_.characterCards)
        writer.name("service_fee_option")
        serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
        writer.endObject()
    }
}
