package submissionpage

import com.netease.huajia.R

/** The submission form's titles: a new application, one to a price list, and a change to one. */
object Topic {
    val submissionTitle: Int = R.string.submission_form_title
    val priceListSubmissionTitle: Int = R.string.submission_form_price_list_title
    val editSubmissionTitle: Int = R.string.submission_form_edit_title
}
