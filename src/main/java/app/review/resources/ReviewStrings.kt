package app.review.resources

import com.netease.huajia.R

/**
 * The physical goods review screens' texts (written from their callers: the review editor, its page and the review
 * detail; the texts in res/values/physical_review.xml).
 */
object ReviewStrings {
    val Title: Int = R.string.physical_review_editing_title
    val PHYSICAL_REVIEW_TITLE: Int = R.string.physical_review_detail_title
    val SUBMIT_SUCCESS: Int = R.string.physical_review_submit_success
    val submit: Int = R.string.physical_review_submit
    val addPicture: Int = R.string.physical_review_add_picture
    val addPictureLimit: Int = R.string.physical_review_add_picture_limit
    val addPictureLimitCompact: Int = R.string.physical_review_add_picture_limit_compact
    val notePlaceholder: Int = R.string.physical_review_note_placeholder
    val ratingLabel: Int = R.string.physical_review_rating_label
    val noReviews: Int = R.string.physical_review_empty
    val prev: Int = R.string.physical_review_prev
    val next: Int = R.string.physical_review_next
}
