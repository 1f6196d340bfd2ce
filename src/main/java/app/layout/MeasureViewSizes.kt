/*
 * Measures composables off screen and hands their sizes to a content lambda in the same layout
 * pass. Each view is subcomposed and measured with the incoming constraints but never placed. Only
 * the content is placed, and its size becomes the size of the layout.
 */
package app.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.DpSize
import java.util.UUID

// 用于测量传入视图的大小，并调用内容可组合函数来渲染布局。
@Composable
fun MeasureViewSize(
    viewToMeasure: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (DpSize) -> Unit
) {
    // A random key remembered across recompositions; it only has to match the lookup just below.
    var mKey = remember { UUID.randomUUID().toString() }
    // content runs only when the measured view emitted a layout node, so nothing is shown
    // otherwise.
    MeasureViewSizes(mapOf(mKey to viewToMeasure), modifier) { sizeMap ->
        sizeMap[mKey]?.let { content(it) }
    }
}

@Composable
fun MeasureViewSizes(
    viewsToMeasure: Map<String, @Composable () -> Unit>,
    modifier: Modifier = Modifier,
    content: @Composable (Map<String, DpSize?>) -> Unit
) {
    val contentSlotKey = remember { UUID.randomUUID().toString() }
    SubcomposeLayout(
        modifier = modifier
    ) { constraints ->

        val viewSizeMap = viewsToMeasure.map { (key, _) ->

            val viewPlaceable = subcompose(key, { viewsToMeasure[key]?.invoke() })
                .firstOrNull()
                ?.measure(constraints)

            // Only the first emitted node is measured; a view that emits nothing maps to null.
            key to viewPlaceable?.let { DpSize(it.width.toDp(), it.height.toDp()) }

        }.toMap()

        // Remembered random slot id so the content slot never clashes with a key from viewsToMeasure.
        val contentViewMKey = contentSlotKey
        // Subcomposed after every view is measured, so the content sees the complete size map.
        val placeable = subcompose(
            contentViewMKey,
            { content(viewSizeMap) }
        )
            .firstOrNull()
            ?.measure(
                constraints
            )

        // Zero by zero when the content emits nothing.
        layout(placeable?.width ?: 0, placeable?.height ?: 0) {
            placeable?.place(0, 0)
        }
    }
}
