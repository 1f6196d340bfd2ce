package ui.bubble

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues

internal object TooltipDefaults {

    /**
     * The corner shape built from 12.dp and 8.dp; its corner size is not passed on to BubbleShape.
     */
    val shape: PaddingValues = 8.dp.let {
        PaddingValues(
            12.dp,
            it
        )
    }

    /**
     * The default arrow's base size.
     */
    val triangleBaseLen: Dp = 16f.dp

    /**
     * The default arrow's height size.
     */
    val triangleHeight: Dp = 8f.dp

    /**
     * The default arrow's cursor.
     */
    val triangleOffset: Dp = 20f.dp

    /**
     * Spacing kept between the tooltip and an edge.
     */
    val edgeSpacing: Dp = 8f.dp
}
