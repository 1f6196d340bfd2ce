/*
 * Reads and writes FeedbackParamPayload as a JSON object with keys "category" and
 * "feedback_limited". The list adapter is requested from Moshi for a parameterized
 * List<FeedbackParam> type, so each element is handled by whatever adapter Moshi resolves for
 * FeedbackParam. fromJson accepts keys in any order, skips unknown ones, and throws when either
 * field is null or absent. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class FeedbackParamPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedbackParamPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("category", "feedback_limited")

    /**
     * Types.newParameterizedType keeps the element type, which List::class.java alone would erase.
     */
    private val listOfFeedbackParamAdapter: JsonAdapter<List<FeedbackParam>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FeedbackParam::class.java),
        emptySet(), "problemCategory")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "createNewFeedbackLimited")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FeedbackParamPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedbackParamPayload {
        var problemCategory: List<FeedbackParam>? = null
        var createNewFeedbackLimited: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null list throws here, while an empty array [] is accepted and yields an
                // empty list.
                0 -> problemCategory = listOfFeedbackParamAdapter.fromJson(reader) ?:
                        throw unexpectedNull("problemCategory", "category", reader)
                1 -> createNewFeedbackLimited = booleanAdapter.fromJson(reader) ?:
                        throw unexpectedNull("createNewFeedbackLimited", "feedback_limited", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys surface only at construction; for example, {"category": []} gets this far
        // and then throws for "feedback_limited".
        return FeedbackParamPayload(
            problemCategory = problemCategory ?: throw missingProperty("problemCategory", "category",
                    reader),
            createNewFeedbackLimited = createNewFeedbackLimited ?: throw
                    missingProperty("createNewFeedbackLimited", "feedback_limited", reader)
        )
    }

    /**
     * A null payload is rejected, so callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FeedbackParamPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        listOfFeedbackParamAdapter.toJson(writer, value_.problemCategory)
        writer.name("feedback_limited")
        booleanAdapter.toJson(writer, value_.createNewFeedbackLimited)
        writer.endObject()
    }
}
