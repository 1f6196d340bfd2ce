package com.netease.huajia.products.model

import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only title is required; type and the three lists may be absent or null, so callers must handle
 * every list being null, not just empty.
 */
@JsonClass(generateAdapter = true)
data class AuctionRule(
    @Json(name = "type")
    val type: RuleType?,
    @Json(name = "title")
    val title: String,
    @Json(name = "text_list")
    val textList: List<TextRule>?,
    @Json(name = "table_list")
    val tableList: List<TableRule>?,
    @Json(name = "question_list")
    val qnaList: List<QuestionAnswer>?,
) {

    @JsonClass(generateAdapter = true)
    data class TextRule(
        @Json(name = "content")
        val content: String,
    )

    @JsonClass(generateAdapter = true)
    data class TableRule(
        @Json(name = "title")
        val title: String,
        @Json(name = "content")
        val content: String,
        @Json(name = "highlight")
        val highlight: String?,
    )

    @JsonClass(generateAdapter = true)
    data class QuestionAnswer(
        @Json(name = "question")
        val question: String,
        @Json(name = "answer")
        val answer: String,
    )

    /**
     * Each constant carries the string id that Identifiable exposes; changing an id string changes
     * the value the constant is matched against.
     */
    enum class RuleType(
        override val id: String,
    ) : Identifiable2<String> {
        TEXT("1"),
        TABLE("2"),
        QA("3");
    }

    companion object
}
