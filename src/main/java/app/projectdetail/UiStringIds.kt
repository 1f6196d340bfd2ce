/*
 * Collects the string resource ids and one drawable id used by the commission detail screens.
 * Callers use these names instead of raw R fields, and each value is a plain Int id that the
 * caller resolves to text or art.
 */
package app.projectdetail

import com.netease.huajia.R

/** Texts of the commission detail pages. */
object UiStringIds {
    val downloadInProgress: Int = R.string.project_detail_download_in_progress
    val originalDownloadNotAllowed: Int = R.string.project_detail_original_download_not_allowed
    val downloadNotAllowed: Int = R.string.project_detail_download_not_allowed
    val thumbnailSaved: Int = R.string.project_detail_thumbnail_saved
    val fileSaved: Int = R.string.project_detail_file_saved
    val publicRecruit: Int = R.string.project_detail_public_recruit
    val nonPublicRecruit: Int = R.string.project_detail_non_public_recruit
    /**
     * Several names differ from their resources: this one points at a submission time label, and
     * the menu entries below use received-detail resources. When changing text, look up the
     * resource rather than going by the name.
     */
    val startTimeLabel: Int = R.string.submission_time_label
    val deadlineSuffix: Int = R.string.project_detail_deadline_suffix
    val donateDetail: Int = R.string.project_detail_donate_detail
    val menuDeadline: Int = R.string.received_detail_menu_deadline
    val menuNegotiation: Int = R.string.received_detail_menu_negotiation
    val menuTimeout: Int = R.string.received_detail_menu_timeout
    val menuAbort: Int = R.string.received_detail_menu_abort
    val menuDonate: Int = R.string.received_detail_menu_donate
    val contact: Int = R.string.received_detail_contact
    val urge: Int = R.string.received_detail_urge
    /**
     * Unlike its neighbours, this points at the plain view_review resource, which has no screen
     * prefix.
     */
    val viewReview: Int = R.string.view_review
    val review: Int = R.string.received_detail_review
    val calculating: Int = R.string.calculating
    val dalvoViaTitle: Int = R.string.abort_form_title
    val orderAmountLabel: Int = R.string.abort_form_order_amount
    val refundExceedsLimit: Int = R.string.abort_form_refund_exceeds
}

/** Art of the commission detail pages. */
object UiDrawableIds {
    /**
     * The only drawable here: the background of the stage bar.
     */
    val stageBarBackground: Int = R.drawable.project_detail_stage_bar_background
}
