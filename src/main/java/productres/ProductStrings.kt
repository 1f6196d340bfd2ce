package productres

import com.netease.huajia.R

/** A product's total reviews page (product_detail/ui/ProductTotalReviewsActivity): its title and empty list. */
object ProductStrings {
    val totalReviewsTitle: Int = R.string.ralvotro_tab_review
    val emptyMessage: Int = R.string.empty_reviews
}
