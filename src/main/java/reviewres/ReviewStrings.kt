package reviewres

import com.netease.huajia.R

/** The order review editor's texts (written from their callers; the texts in res/values/order_review.xml). */
object ReviewStrings {
    val lowRateContentRequired: Int = R.string.review_low_rate_content_required
    val reviewModified: Int = R.string.review_modified
    val reviewSubmitted: Int = R.string.review_submitted
    val submit_review_dialog_title: Int = R.string.review_submit_dialog_title
    val submit_review_dialog_cancel: Int = R.string.review_submit_dialog_cancel
}
