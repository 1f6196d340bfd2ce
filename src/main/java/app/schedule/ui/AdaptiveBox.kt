/*
 * Places two slots in one row when their measured widths fit within the maximum width, and stacks
 * them otherwise. SubcomposeLayout measures each slot on its own inside a wrap-content box, with
 * the minimum width lowered to zero so that neither slot is forced to stretch. It then picks the
 * arrangement from their combined width.
 */
package app.schedule.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout

@Composable
fun AdaptiveBox(
    modifier: Modifier,
    startBlock: @Composable () -> Unit,
    endBlock: @Composable () -> Unit,
) {
    SubcomposeLayout(modifier) { constraints ->
        val main = subcompose(0) {
            Box(Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                startBlock()
            }
        }[0].measure(constraints.copy(minWidth = 0))
        val remark = subcompose(1) {
            Box(Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                endBlock()
            }
        }[0].measure(constraints.copy(minWidth = 0))

        val mainHeight = main.height
        val remarkHeight = remark.height
        val totalWidth = main.width + remark.width
        // For example, with maxWidth 300, widths 120 and 150 sum to 270, so the slots share a row,
        // while widths 200 and 150 make them stack.
        if (totalWidth <= constraints.maxWidth) {
            val height = mainHeight.coerceAtLeast(remarkHeight)
            layout(constraints.maxWidth, height) {
                // When the end slot has zero height, the start slot is centered instead; with
                // maxWidth 300 and width 100 it sits at x 100.
                main.place(
                    x = if (remarkHeight == 0) {
                        (constraints.maxWidth - main.width) / 2
                    } else {
                        0
                    },
                    y = (height - mainHeight) / 2,
                )
                // This mirrors the start slot: it is centered when the start slot has zero height,
                // and otherwise sits flush against the right edge.
                remark.place(
                    x = if (mainHeight == 0) {
                        (constraints.maxWidth - remark.width) / 2
                    } else {
                        constraints.maxWidth - remark.width
                    },
                    y = (height - remarkHeight) / 2,
                )
            }
        } else {
            // When stacked, the height is the sum of both heights, both slots are centered
            // horizontally, and the end slot sits directly below the start slot.
            val totalHeight = mainHeight + remarkHeight
            layout(constraints.maxWidth, totalHeight) {
                main.place(x = (constraints.maxWidth - main.width) / 2, y = 0)
                remark.place(
                    x = (constraints.maxWidth - remark.width) / 2,
                    y = mainHeight
                )
            }
        }
    }
}
