/*
 * Sealed review-creation result whose one success case carries the order ID.
 */
package app.dorvovio

sealed class CreateReviewResult {
    data class SuccessCreateReview(val orderId: String) : CreateReviewResult()
}
