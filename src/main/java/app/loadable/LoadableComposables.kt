/*
 * Draws a 24dp loading icon that spins without end and fades in once. Two remembered targets start
 * at 0. A one-time effect raises them to 360 and 1, and animateFloatAsState moves the rotation and
 * the alpha toward those targets.
 */
package app.loadable

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import icons.Loading

object LoadableComposables {

    val loadingLambda: @Composable () -> Unit = {
        content()
    }

    @Composable
    fun content() {
        fun getRotation(state: State<Float>) = state.value

        fun getAlpha(state: State<Float>) = state.value

        fun GraphicsLayerScope.applyAlpha(state: State<Float>) {
            this.alpha = getAlpha(state)
        }

        // Each 800ms linear cycle turns from 0 to 360 degrees, so at 400ms the icon sits at 180.
        // infiniteRepeatable keeps restarting the cycle.
        val targetRotation = remember { mutableFloatStateOf(0f) }
        val rotation = animateFloatAsState(
            targetValue = targetRotation.floatValue,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 800,
                    easing = LinearEasing
                )
            ), label = "loading"
        )

        val targetAlpha = remember { mutableFloatStateOf(0f) }
        // The fade lasts 700ms. Its easing starts slowly and speeds up, so the icon stays faint at
        // first and reaches full opacity only at the end.
        val alpha = animateFloatAsState(
            targetAlpha.floatValue,
            animationSpec = tween(
                700,
                easing = CubicBezierEasing(0.6f, 0f, 1f, 1f)
            ),
            label = "alpha"
        )
        Icon(
            imageVector = Icons.Filled.Loading,
            contentDescription = "Loading",
            modifier = Modifier
                .size(24.dp)
                .graphicsLayer {
                    // Alpha is read inside the layer block, so its value is taken when the layer
                    // is drawn.
                    applyAlpha(alpha)
                }
                .rotate(getRotation(rotation))
        )
        // Keyed on Unit, this runs once each time the icon enters composition. Leaving and
        // returning recreates the targets at 0, which replays both animations.
        LaunchedEffect(key1 = Unit) {
            targetRotation.floatValue = 360f
            targetAlpha.floatValue = 1f
        }
    }
}
