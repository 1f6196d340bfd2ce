package ui.bubble

/**
 * Which side of a bubble its arrow sits on, and the direction its offset is measured in
 * (TOP_L2R: on the top edge, offset from the left).
 */
enum class ArrowDirection {
    TOP_L2R,
    TOP_R2L,
    BOTTOM_L2R,
    BOTTOM_R2L,
    LEFT_T2B,
    LEFT_B2T,
    RIGHT_T2B,
    RIGHT_B2T,
}
