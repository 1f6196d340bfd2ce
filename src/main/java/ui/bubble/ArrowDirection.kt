package ui.bubble

import androidx.compose.ui.Alignment

/**
 * Which side of a bubble its arrow sits on, and the direction its offset is measured in
 * (TOP_L2R: on the top edge, offset from the left).
 */
enum class ArrowDirection(
    /** Where the bubble's popup sits against the anchor corner the arrow points at. */
    val alignment: Alignment,
) {
    TOP_L2R(Alignment.TopStart),
    TOP_R2L(Alignment.TopEnd),
    BOTTOM_L2R(Alignment.BottomStart),
    BOTTOM_R2L(Alignment.BottomEnd),
    LEFT_T2B(Alignment.TopStart),
    LEFT_B2T(Alignment.BottomStart),
    RIGHT_T2B(Alignment.TopEnd),
    RIGHT_B2T(Alignment.BottomEnd),
}
