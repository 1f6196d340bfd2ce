/*
 * Gives each feedback screen's text a named string resource id; the values are plain Int ids from
 * the R class, so nothing here loads or formats text.
 */
package feedback.res

import com.netease.huajia.R

/** String resources of the feedback screens (the list activity also reads them as `FeedbackStrings`). */
object FeedbackStringIds {
    val feedbackListEmpty: Int = R.string.feedback_list_empty
    /**
     * Shares feedback_question_limited with preCheckWarningTitle below, so editing that resource's
     * text changes both the question title and the pre-check warning title.
     */
    val questionTitle: Int = R.string.feedback_question_limited
    val suggestionTitle: Int = R.string.feedback_suggestion_limited
    val createQuestion: Int = R.string.feedback_create_question
    val createSuggestion: Int = R.string.feedback_create_suggestion
    val loadFailed: Int = R.string.feedback_load_failed
    val questionDetailTitle: Int = R.string.feedback_question_detail_title
    val suggestionDetailTitle: Int = R.string.feedback_suggestion_detail_title
    val closeQuestion: Int = R.string.feedback_close_question
    val closeSuggestion: Int = R.string.feedback_close_suggestion
    val supplyQuestion: Int = R.string.feedback_supply_question
    val supplySuggestion: Int = R.string.feedback_supply_suggestion
    val questionResolveTitle: Int = R.string.feedback_question_resolve_title
    val questionResolveMessage: Int = R.string.feedback_question_resolve_message
    val questionResolveConfirm: Int = R.string.feedback_question_resolve_confirm
    val suggestionResolveTitle: Int = R.string.feedback_suggestion_resolve_title
    val suggestionResolveMessage: Int = R.string.feedback_suggestion_resolve_message
    val product_category_desc: Int = R.string.feedback_product_category_desc
    /**
     * Several fields are named apart from their resources: loadingTip points at
     * feedback_submitting and problemCategoryTitle at feedback_param, so search by resource name
     * when changing text.
     */
    val loadingTip: Int = R.string.feedback_submitting
    val problemCategoryTitle: Int = R.string.feedback_param
    val feedback_submit_success: Int = R.string.feedback_submit_success
    /**
     * Same resource as questionTitle above.
     */
    val preCheckWarningTitle: Int = R.string.feedback_question_limited
    val preCheckWarningContent: Int = R.string.feedback_pre_check_warning
}
