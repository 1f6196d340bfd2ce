/*
 * Bundles nullable order and review statuses with an Int-taking review callback.
 */
package app.projects.ui

import app.artwork2.OrderStatusId
import app.order3.ReviewStatus

data class ReviewParams(
    val orderStatus: OrderStatusId?,
    val orderReviewStatus: ReviewStatus?,
    val onCreateReviewClicked: (Int) -> Unit,
)
