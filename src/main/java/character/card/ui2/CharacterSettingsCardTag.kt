/*
 * Draws a settings tag icon centered on a horizontal two-color gradient, filled in the caller's
 * shape. The caller's padding sits between the background edge and the icon.
 */
package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R

@Composable
fun CharacterSettingsCardTag(
    shape: Shape,
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues = PaddingValues(2.dp)
) {
    val gradientColors = arrayOf(
        0f to Color(0xFFC79BFF),
        1f to Color(0xFFBECBF3)
    )
    // Stop 0 is the left edge and stop 1 the right edge. Spreading the array passes each pair as
    // one gradient stop.
    val containerBrush = Brush.horizontalGradient(*gradientColors)
    // Padding after background keeps innerPadding, 2 dp by default, inside the gradient.
    val containerModifier = modifier
        .background(containerBrush, shape)
        .padding(innerPadding)

    Box(
        modifier = containerModifier,
        contentAlignment = Alignment.Center
    ) {
        val iconPainter = painterResource(R.drawable.ic_character_settings_tag)

        // Unspecified tint draws the drawable in its own colors instead of recoloring it with the
        // content color.
        Icon(
            painter = iconPainter,
            contentDescription = "",
            tint = Color.Unspecified
        )
    }
}
