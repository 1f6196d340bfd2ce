/*
 * Converts between one project submission's JSON object and ArtistProjectSubmissionInfo.Submission
 * using Moshi. At construction it fetches one delegate adapter for each value type from the given
 * Moshi instance. fromJson matches each key against options and sends it, by index, to a delegate.
 * It holds the decoded values in locals until the object closes, then checks the required ones and
 * builds the Submission. toJson writes all twelve keys back in the same fixed order, so a decoded
 * object is written with the same key set.
 */
package com.netease.huajia.solvenor.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import order.status.OrderStatus as OrderStatus2

class ArtistProjectSubmissionInfo_SubmissionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistProjectSubmissionInfo.Submission>() {

    /**
     * A name's position in this list is the index that selectName returns, so the when branches in
     * fromJson depend on this order. Inserting or reordering a name here means renumbering those
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "price",
            "status",
            "status_desc",
            "description",
            "images",
            "expected_start_time",
            "finish_days",
            "is_anonymous",
            "privilege_id",
            "privilege_name",
            "net_price"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by price and expected_start_time. Long::class.java is the primitive long type, and
     * both fields are required non-null values.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "expectedSalaryCents")

    private val statusAdapter: JsonAdapter<OrderStatus2> = moshi.adapter(OrderStatus2::class.java, emptySet(), "status")

    /**
     * Reused for status_desc, privilege_id and privilege_name. These are the three optional string
     * fields, and each is stored as read, null included.
     */
    private val statusDescriptionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "statusDescription")

    private val artworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(), "artworks")

    private val isAnonymousAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isAnonymous")

    /**
     * Built on the boxed Long type so that net_price may be null or absent, unlike the primitive
     * longAdapter.
     */
    private val actualSalaryCentsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "actualSalaryCents")

    override fun fromJson(reader: JsonReader): ArtistProjectSubmissionInfo.Submission {
        reader.beginObject()
        var id: String? = null
        var expectedSalaryCents: Long? = null
        var status: OrderStatus2? = null
        var statusDescription: String? = null
        var description: String? = null
        var artworks: List<Artwork>? = null
        var expectedStartTsSecs: Long? = null
        var expectedFinishDays: String? = null
        var isAnonymous: Boolean? = null
        var privilegeId: String? = null
        var privilegeCouponName: String? = null
        var actualSalaryCents: Long? = null
        // If a key appears twice, its last value wins, because each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields reject an explicit JSON null at once with unexpectedNull, which
                // names both the Kotlin property and the JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> expectedSalaryCents =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedSalaryCents", "price", reader)

                // status, status_desc and the fields from index 9 onward accept null without
                // complaint, and they stay null if their key never appears.
                2 -> status = statusAdapter.fromJson(reader)

                3 -> statusDescription = statusDescriptionAdapter.fromJson(reader)

                4 -> description =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)

                5 -> artworks = artworksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworks", "images", reader)

                6 -> expectedStartTsSecs =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedStartTsSecs", "expected_start_time", reader)

                7 -> expectedFinishDays =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedFinishDays", "finish_days", reader)

                8 -> isAnonymous = isAnonymousAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnonymous", "is_anonymous", reader)

                9 -> privilegeId = statusDescriptionAdapter.fromJson(reader)
                10 -> privilegeCouponName = statusDescriptionAdapter.fromJson(reader)
                11 -> actualSalaryCents = actualSalaryCentsAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well; otherwise the next selectName call would
                    // land on that value instead of on a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after the whole object is read. For example,
        // {"id":"7","description":"x"} with no "price" fails here with missingProperty for
        // expectedSalaryCents/price. A missing net_price just leaves actualSalaryCents null.
        return ArtistProjectSubmissionInfo.Submission(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            expectedSalaryCents = expectedSalaryCents ?: throw Util.missingProperty("expectedSalaryCents", "price", reader),
            status = status,
            statusDescription = statusDescription,
            description = description ?: throw Util.missingProperty("description", "description", reader),
            artworks = artworks ?: throw Util.missingProperty("artworks", "images", reader),
            expectedStartTsSecs = expectedStartTsSecs ?: throw Util.missingProperty("expectedStartTsSecs", "expected_start_time", reader),
            expectedFinishDays = expectedFinishDays ?: throw Util.missingProperty("expectedFinishDays", "finish_days", reader),
            isAnonymous = isAnonymous ?: throw Util.missingProperty("isAnonymous", "is_anonymous", reader),
            actualSalaryCents = actualSalaryCents,
            privilegeId = privilegeId,
            privilegeCouponName = privilegeCouponName
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtistProjectSubmissionInfo.Submission?) {
        // A null Submission is refused outright; a caller that needs null output must use the
        // nullSafe wrapper named in the message.
        @Suppress("NAME_SHADOWING") val value = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every key is written, optional ones included, in the same order as options; whether null
        // optional values appear in the output is left to the writer.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("price")
        longAdapter.toJson(writer, value.expectedSalaryCents)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("status_desc")
        statusDescriptionAdapter.toJson(writer, value.statusDescription)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("images")
        artworksAdapter.toJson(writer, value.artworks)
        writer.name("expected_start_time")
        longAdapter.toJson(writer, value.expectedStartTsSecs)
        writer.name("finish_days")
        stringAdapter.toJson(writer, value.expectedFinishDays)
        writer.name("is_anonymous")
        isAnonymousAdapter.toJson(writer, value.isAnonymous)
        writer.name("privilege_id")
        statusDescriptionAdapter.toJson(writer, value.privilegeId)
        writer.name("privilege_name")
        statusDescriptionAdapter.toJson(writer, value.privilegeCouponName)
        writer.name("net_price")
        actualSalaryCentsAdapter.toJson(writer, value.actualSalaryCents)
        writer.endObject()
    }

    /**
     * The 60 only presizes the builder; the resulting text is always the same.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("ArtistProjectSubmissionInfo.Submission").append(')')
    }
}
