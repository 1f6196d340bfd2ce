package res

import com.netease.huajia.R

/** The order review detail page's texts (written from their callers; the texts in res/values/order_review.xml). */
object StringIds {
    val reviewDetailTitle: Int = R.string.review_detail_title
    val reviewerRoleFormat: Int = R.string.review_detail_reviewer_role
    val modifyReview: Int = R.string.review_editing_modify
    val createReview: Int = R.string.review_detail_create
    val emptyReviewList: Int = R.string.review_detail_empty
}
