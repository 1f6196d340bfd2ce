/*
 * Draws a small loading icon that spins without stopping. A remembered target angle starts at 0,
 * and a one-time effect sets it to 360. animateFloatAsState then runs an infinitely repeating 800
 * ms linear tween from 0 to 360 that restarts each cycle. The icon is tinted with the background's
 * content colour at the theme's text alpha.
 */
package app.loading

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import compose.withAlpha
import app.res2.DrawableRes
import app.theme.AppTheme

@Composable
fun LoadingIconSmall() {
    // Target angle; set to a full turn once so the repeating tween keeps the icon spinning
    var rotation by remember { mutableFloatStateOf(0f) }
    val animationValue by animateFloatAsState(
            targetValue = rotation,
            animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 800, easing = LinearEasing)
            )
    )
    // Keyed on Unit, this runs once when the icon enters composition and not on recomposition.
    LaunchedEffect(Unit) {
        rotation = 360f
    }

    Icon(
            painter = painterResource(id = DrawableRes.ic_loading),
            contentDescription = "Loading",
            modifier = Modifier.rotate(-animationValue),
            tint = MaterialTheme.colors.onBackground.withAlpha(
                    AppTheme.getTextAlphaOnBackground().alpha)
    )
}
