/*
 * Holds past search terms and suggested search terms, each as a list of strings, for Moshi
 * decoding.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchSuggestionWordsPayload (
    @Json(name = "search_history_list")
    val historyList: List<String>,

    @Json(name = "search_suggestion_list")
    val suggestionList: List<String>
)
