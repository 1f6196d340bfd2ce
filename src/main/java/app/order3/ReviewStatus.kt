package app.order3

import app.build.Identifiable2

/**
 * Each status carries the string id used for it on the wire.
 */
enum class ReviewStatus(override val id: String) : Identifiable2<String> {
    WAIT_TO_REVIEW("0"),
    REVIEWED("1");

    /**
     * An order list item's status is the viewing side's own ([isSeller] tells which side views it),
     * so the order counts as reviewed by that side once it is REVIEWED.
     */
    fun isReviewedBy(isSeller: Boolean): Boolean = this == REVIEWED
}
