/*
 * Models the JSON payload for the overseas artist application screen: an optional intro, reminder
 * and form configuration, plus the required apply state and link URLs. Each `@Json` name maps a
 * snake_case key onto a property, and the nested classes are decoded within the same object.
 * `ApplyInfo` combines the user's overseas and domestic verification flags and status with tips,
 * times, a past reject reason, dialog text and the submitted works, homepage URLs and tags.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.VerificationStatus
import com.netease.huajia.tag.model.Tag

/**
 * Only `applyInfo` and `linkInfo` are non-null, so decoding fails when either is absent or null;
 * the other three properties accept a missing key or a JSON null.
 */
@JsonClass(generateAdapter = true)
data class OvsApplyDetailPayload(
    @Json(name = "overseas_official_intro")
    val ovsOfficialIntro: OverseasOfficialIntro?,
    @Json(name = "warm_remind")
    val warmRemind: WarmRemind?,
    @Json(name = "apply")
    val applyInfo: ApplyInfo,
    @Json(name = "link")
    val linkInfo: LinkInfo,

    @Json(name = "form_config")
    val formConfig: OvsApplyFormConfig?,
) {
    /**
     * `jumpLink` is nullable, so a highlight may carry text with no link.
     */
    @JsonClass(generateAdapter = true)
    data class HighlightItem(
        @Json(name = "text")
        val text: String,
        @Json(name = "jumplink")
        val jumpLink: String?
    )

    @JsonClass(generateAdapter = true)
    data class OverseasOfficialIntro(
        @Json(name = "content")
        val content: String?,
        @Json(name = "site")
        val site: String?
    )

    /**
     * `highlight` may be null, which is a different value from an empty list.
     */
    @JsonClass(generateAdapter = true)
    data class WarmRemind(
        @Json(name = "content")
        val content: String,
        @Json(name = "highlight")
        val highlight: List<HighlightItem>?
    )

    /**
     * Both URLs are declared non-null strings.
     */
    @JsonClass(generateAdapter = true)
    data class LinkInfo(
        @Json(name = "join_draw_market")
        val joinOvsDrawMarketUrl: String,
        @Json(name = "join_domestic_artist")
        val joinDomesticArtistUrl: String,
    )

    /**
     * The two Boolean flags are non-nullable, unlike every other field here, which tolerates null.
     */
    @JsonClass(generateAdapter = true)
    data class ApplyInfo(
        @Json(name = "is_overseas_artist_auth")
        val isOvsArtistAuthed: Boolean,
        @Json(name = "status")
        val ovsStatus: VerificationStatus?,
        @Json(name = "is_artist_auth")
        val isDomesticArtistAuthed: Boolean,
        @Json(name = "cannot_apply_tip")
        val cannotApplyTip: String?,
        @Json(name = "review_time")
        val reviewTimeSeconds: Long?,
        @Json(name = "next_apply_time")
        val nextApplyTimeSeconds: Long?,
        @Json(name = "last_reject_reason")
        val lastRejectReason: String?,
        @Json(name = "status_desc")
        val statusDesc: String?,
        @Json(name = "pre_apply_tip")
        val ovsConfirmDialogText: String?,
        @Json(name = "guide_url")
        val ovsConfirmDialogGuideUrl: String?,
        @Json(name = "works")
        val works: List<ApplyWork>?,
        @Json(name = "homepage_urls")
        val homepageUrls: List<String>?,
        @Json(name = "expertise_tags")
        val expertiseTags: List<Tag>?,
    ) {
        /**
         * This is computed once, when the object is built, and is declared in the body, so
         * data-class `equals`, `copy` and `toString` ignore it. For example, null or "  " gives
         * true, and "x" gives false.
         */
        val isCannotApplyTipBlank = cannotApplyTip == null || cannotApplyTip.isBlank()
    }
}
