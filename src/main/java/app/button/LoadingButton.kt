/*
 * Wraps a caller-chosen button so that while loading its label is hidden and a spinning refresh
 * icon shows in its place. LoadingButton passes the button slot a click handler and a Box that
 * stacks the normal content under the loading content. LoadButtonLoadingContentDefault is the
 * default loading content, driven by an endlessly repeating rotation animation.
 */
package app.button

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp

@Composable
fun LoadButtonLoadingContentDefault() {
    // Starts at 0 so the first frame is unrotated; the effect below raises it to 360, which starts
    // the animation.
    var rotation by remember { mutableStateOf(0f) }
    // With an infinite repeatable spec, the value runs from 0 to 360 over 800 ms at constant speed
    // and then restarts, so the icon keeps turning with no further state changes.
    val rotationAnimation by
    animateFloatAsState(
        targetValue = rotation,
        animationSpec =
            infiniteRepeatable(
                tween(800, easing = LinearEasing),
            ),
    )
    Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = "Refresh",
        modifier = Modifier.size(24.dp).scale(scaleX = -1f, scaleY = 1f).rotate(-rotationAnimation),
        tint = MaterialTheme.colors.primary,
    )

    // Keyed on Unit, so it runs once when this enters composition.
    LaunchedEffect(Unit) { rotation = 360f }
}

/**
 * The caller picks the actual button composable through the button slot; this function only
 * supplies its onClick and content.
 */
@Composable
fun LoadingButton(
    loading: Boolean = false,
    contentPadding: PaddingValues,
    onClick: (() -> Unit),
    loadingContent: @Composable RowScope.() -> Unit = { LoadButtonLoadingContentDefault() },
    button: @Composable (onClick: () -> Unit, content: @Composable RowScope.() -> Unit) -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // While loading, an empty lambda replaces onClick, so taps do nothing.
    button(
        if (loading) ({}) else onClick,
        {
            // Both rows are centered on top of each other, so the loading row is drawn over the
            // invisible content.
            Box(contentAlignment = Alignment.Center) {
                // The content stays laid out while loading so the button keeps its size
                Row(
                    modifier = Modifier.padding(contentPadding).alpha(if (loading) 0f else 1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    content()
                }
                if (loading) {
                    // This row gets no contentPadding; it is only centered in the Box, whose size
                    // comes from the padded content row.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        loadingContent()
                    }
                }
            }
        },
    )

}
