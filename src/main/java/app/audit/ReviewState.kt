package app.audit

/**
 * Where an artwork tag stands in review: waiting, or passed.
 */
enum class ReviewState {
    WAIT_AUDIT,
    PASSED,
}
