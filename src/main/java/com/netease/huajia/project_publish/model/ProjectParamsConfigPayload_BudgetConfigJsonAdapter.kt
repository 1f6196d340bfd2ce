/*
 * Reads and writes ProjectParamsConfigPayload.BudgetConfig as a JSON object with two required
 * keys, max_budget and min_budget, through a single Long adapter shared by both. fromJson matches
 * keys by their position in options, skips unknown keys, and fails on either an explicit null or
 * an absent key. toJson writes both keys in the same order.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectParamsConfigPayload_BudgetConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectParamsConfigPayload.BudgetConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("max_budget", "min_budget")

    /**
     * Resolved for the primitive long type and used for min_budget as well, despite its name.
     */
    private val maxBudgetCentsAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "maxBudgetCents")

    /**
     * Example: {"min_budget": 1000, "max_budget": 50000, "note": "x"} matches index 1, then index
     * 0, and skips "note". It yields maxBudgetCents = 50000 and minBudgetCents = 1000.
     */
    override fun fromJson(reader: JsonReader): ProjectParamsConfigPayload.BudgetConfig {
        var maxBudgetCents: Long? = null
        var minBudgetCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    maxBudgetCents = maxBudgetCentsAdapter.fromJson(reader)
                    if (maxBudgetCents == null) {
                        throw Util.unexpectedNull("maxBudgetCents", "max_budget", reader)
                    }
                }
                1 -> {
                    minBudgetCents = maxBudgetCentsAdapter.fromJson(reader)
                    if (minBudgetCents == null) {
                        throw Util.unexpectedNull("minBudgetCents", "min_budget", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are found only after endObject, and max_budget is checked first, so an empty
        // object reports max_budget.
        if (maxBudgetCents == null) {
            throw Util.missingProperty("maxBudgetCents", "max_budget", reader)
        }
        if (minBudgetCents == null) {
            throw Util.missingProperty("minBudgetCents", "min_budget", reader)
        }
        return ProjectParamsConfigPayload.BudgetConfig(
            maxBudgetCents = maxBudgetCents,
            minBudgetCents = minBudgetCents,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectParamsConfigPayload.BudgetConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_budget")
        maxBudgetCentsAdapter.toJson(writer, value_.maxBudgetCents)
        writer.name("min_budget")
        maxBudgetCentsAdapter.toJson(writer, value_.minBudgetCents)
        writer.endObject()
    }

    /**
     * The capacity of 61 is 21 characters for the prefix, 39 for
     * "ProjectParamsConfigPayload.BudgetConfig" and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("ProjectParamsConfigPayload.BudgetConfig")
            .append(')')
    }
}
