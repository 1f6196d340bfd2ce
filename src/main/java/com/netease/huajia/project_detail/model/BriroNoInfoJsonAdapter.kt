/*
 * Converts one applicant entry between a JSON object and a BriroNoInfo, using the thirteen keys
 * listed in options. Each key is mapped to a delegate adapter that is taken from the Moshi
 * instance once, when the adapter is built. Properties of the same type share one delegate: one
 * String adapter serves id and description, and one Long adapter serves price and the start time.
 * fromJson gathers values into nullable locals and builds the object only after the JSON object is
 * closed, so required keys are checked once every key has been seen.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.AppliedArtist
import com.netease.huajia.projects.model.ApplyDescriptionTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import order.status.OrderStatus

/**
 * [BriroNoInfo]的JSON解码器.
 *
 * @property options JSON元素的解析选项
 * @property idAdapter JSON字符串解码器
 * @property salaryCentsAdapter JSON[Long]解码器
 * @property finishTsSecsAdapter JSON可空[Long]解码器
 * @property expectedDaysAdapter JSON[Int]解码器
 * @property imagesAdapter JSON[List]解码器
 * @property statusAdapter JSON[OrderStatus]解码器
 * @property artistAdapter JSON[AppliedArtist]解码器
 * @property booleanAdapter JSON可空[Boolean]解码器
 * @property descriptionTagAdapter JSON[ApplyDescriptionTag]解码器
 */
internal class BriroNoInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BriroNoInfo>() {

    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson switch on that index, so inserting or reordering a name means renumbering those
     * branches the same way.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "price", "expected_start_time", "expected_finish_time", "finish_days", "description", "images", "status", "artist", "is_invisible", "is_candidate", "apply_artist_special_tag", "allow_artist_chat")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Built for the primitive long type and reused for expected_start_time in both directions,
     * since both properties are non-null Long values.
     */
    private val salaryCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "expectedSalaryCents")
    /**
     * Uses the boxed Long type, unlike salaryCentsAdapter, so a JSON null reads as null;
     * expected_finish_time is the only optional Long.
     */
    private val finishTsSecsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "expectedFinishTsSecs")
    private val expectedDaysAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "expectedDays")
    private val imagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "images")
    private val statusAdapter: JsonAdapter<OrderStatus> = moshi.adapter(OrderStatus::class.java, emptySet(), "status")
    private val artistAdapter: JsonAdapter<AppliedArtist> = moshi.adapter(AppliedArtist::class.java, emptySet(), "artist")
    /**
     * This single nullable Boolean delegate serves is_invisible, is_candidate and
     * allow_artist_chat alike.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHidden")
    private val descriptionTagAdapter: JsonAdapter<ApplyDescriptionTag> = moshi.adapter(ApplyDescriptionTag::class.java, emptySet(), "descriptionTag")

    /**
     * Each local stays null until its key is read, and a repeated key overwrites the earlier
     * value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): BriroNoInfo {
        var id: String? = null
        var expectedSalaryCents: Long? = null
        var expectedStartTsSecs: Long? = null
        var expectedFinishTsSecs: Long? = null
        var expectedDays: Int? = null
        var description: String? = null
        var images: List<Media>? = null
        var status: OrderStatus? = null
        var artist: AppliedArtist? = null
        var isHidden: Boolean? = null
        var isCandidate: Boolean? = null
        var descriptionTag: ApplyDescriptionTag? = null
        var allowArtistChat: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"id":"a7","foo":3}, "id" selects 0 and "foo" selects -1; the -1 branch consumes
            // both the unknown name and its value, so unknown keys are ignored rather than
            // rejected.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // A required key that holds an explicit JSON null fails at once, with an error
                // naming both the Kotlin property and the JSON key; for example, "price": null
                // reports expectedSalaryCents and price.
                1 -> expectedSalaryCents = salaryCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedSalaryCents", "price", reader)
                2 -> expectedStartTsSecs = salaryCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedStartTsSecs", "expected_start_time", reader)

                // Optional values get no null check, so a null from the delegate is stored as it
                // is, the same as when the key is absent.
                3 -> expectedFinishTsSecs = finishTsSecsAdapter.fromJson(reader)
                4 -> expectedDays = expectedDaysAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedDays", "finish_days", reader)

                5 -> description = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)

                6 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)

                7 -> status = statusAdapter.fromJson(reader)
                8 -> artist = artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist", reader)

                9 -> isHidden = booleanAdapter.fromJson(reader)
                10 -> isCandidate = booleanAdapter.fromJson(reader)
                11 -> descriptionTag = descriptionTagAdapter.fromJson(reader)
                12 -> allowArtistChat = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required keys that never appeared are reported here as missing properties, while
        // optional ones pass through as null; an object with every key except artist is read to
        // the end and then fails on artist.
        return BriroNoInfo(id = id ?: throw Util.missingProperty("id", "id", reader), expectedSalaryCents = expectedSalaryCents ?: throw Util.missingProperty("expectedSalaryCents", "price", reader), expectedStartTsSecs = expectedStartTsSecs ?: throw Util.missingProperty("expectedStartTsSecs", "expected_start_time", reader), expectedFinishTsSecs = expectedFinishTsSecs, expectedDays = expectedDays ?: throw Util.missingProperty("expectedDays", "finish_days", reader), description = description ?: throw Util.missingProperty("description", "description", reader),
            images = images ?: throw Util.missingProperty("images", "images", reader), status = status, artist =
            artist ?: throw Util.missingProperty("artist", "artist", reader), isHidden = isHidden, isCandidate = isCandidate, descriptionTag = descriptionTag, allowArtistChat = allowArtistChat)
    }

    /**
     * Every key is written even when its value is null, and the null is handed to that key's
     * delegate.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: BriroNoInfo?
    ) {
        // The adapter accepts only non-null values; a nullSafe() wrapper deals with null before
        // this method is reached.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("price")
        salaryCentsAdapter.toJson(writer, value_.expectedSalaryCents)
        writer.name("expected_start_time")
        salaryCentsAdapter.toJson(writer, value_.expectedStartTsSecs)
        writer.name("expected_finish_time")
        finishTsSecsAdapter.toJson(writer, value_.expectedFinishTsSecs)
        writer.name("finish_days")
        expectedDaysAdapter.toJson(writer, value_.expectedDays)
        writer.name("description")
        idAdapter.toJson(writer, value_.description)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)
        writer.name("is_invisible")
        booleanAdapter.toJson(writer, value_.isHidden)
        writer.name("is_candidate")
        booleanAdapter.toJson(writer, value_.isCandidate)
        writer.name("apply_artist_special_tag")
        descriptionTagAdapter.toJson(writer, value_.descriptionTag)
        writer.name("allow_artist_chat")
        booleanAdapter.toJson(writer, value_.allowArtistChat)
        writer.endObject()
    }

    /**
     * The capacity fits the 37-character result: "GeneratedJsonAdapter(" is 21, "BriroNoInfo"
     * is 15, and ')' is 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BriroNoInfo").append(')')
    }
}
