/*
 * Converts SearchSuggestionWordsPayload to and from a JSON object with two string arrays. Both
 * fields share one list-of-strings adapter, and the matched key decides which local variable
 * receives each decoded list. Unknown keys are skipped, and both arrays must be present and
 * non-null.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [SearchSuggestionWordsPayload].
 */
class SearchSuggestionWordsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchSuggestionWordsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("search_history_list",
        "search_suggestion_list")

    /**
     * Reused for suggestionList as well, since both fields have the type List<String>.
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "historyList")

    override fun fromJson(reader: JsonReader): SearchSuggestionWordsPayload {
        var historyList: List<String>? = null
        var suggestionList: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in either order; for example
            // {"search_suggestion_list":["a"],"search_history_list":[]} still yields an empty
            // historyList and suggestionList [a].
            when (reader.selectName(options)) {
                0 -> historyList =
                    stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("historyList",
                        "search_history_list", reader)
                1 -> suggestionList =
                    stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("suggestionList",
                        "search_suggestion_list", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // historyList is checked first, so when both keys are absent the exception names
        // search_history_list.
        return SearchSuggestionWordsPayload(historyList ?: throw Util.missingProperty("historyList",
            "search_history_list", reader), suggestionList ?: throw Util.missingProperty("suggestionList",
            "search_suggestion_list", reader))
    }

    override fun toJson(writer: JsonWriter, value_: SearchSuggestionWordsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("search_history_list")
        stringListAdapter.toJson(writer, value_.historyList)
        writer.name("search_suggestion_list")
        stringListAdapter.toJson(writer, value_.suggestionList)
        writer.endObject()
    }

    /**
     * Capacity 50 equals the text length: 21 for the prefix, 28 for the type name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("SearchSuggestionWordsPayload").append(')')
    }
}
