package types

/**
 * How a watermark is laid over the picture (the watermark's mark_type).
 */
enum class FilterState {
    CORNER,
    BORDER,
    FULL_SCREEN,
}
