package feedback.res

import com.netease.huajia.R

/** String resources of the feedback screens (the list activity also reads them as `FeedbackStrings`). */
object FeedbackStringIds {
    val feedbackListEmpty: Int = R.string.feedback_list_empty
    val questionTitle: Int = R.string.feedback_question_limited
    val suggestionTitle: Int = R.string.feedback_suggestion_limited
    val createQuestion: Int = R.string.feedback_create_question
    val createSuggestion: Int = R.string.feedback_create_suggestion
    val loadFailed: Int = R.string.feedback_load_failed
}
