/*
 * Draws a cover placeholder as a column with two parts: a tinted area holding a centered image,
 * and a thin full-width label strip below it with an icon and text. The caller's modifier is
 * applied to the column, so the caller decides the overall size, and the image area stretches to
 * fill whatever height the strip leaves.
 */
package app.artwork3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import orderui.AppIcons
import resources.OrderUiStrings

@Composable
internal fun ThreeDimensionalCover(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
    ) {
        // weight(1f) gives this box the height that remains after the column measures the
        // unweighted label strip, so a taller cover makes only the image area larger, and the
        // image stays centered in it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(
                    color = AppTheme.colors.background.cover
                ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(AppIcons.threeDimensionalCover),
                contentDescription = "",
            )
        }
        // The background comes before the padding, so the 10% primary tint also covers the 3dp
        // vertical padding. The zero horizontal padding leaves the full width from fillMaxWidth.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colors.primary.copy(alpha = 0.1f)
                )
                .padding(
                    horizontal = 0.dp,
                    vertical = 3.dp,
                ),
            contentAlignment = Alignment.Center
        ) {
            // The row wraps only its icon and text, 4dp apart and centered vertically. The
            // surrounding box then centers that pair horizontally within the strip.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(AppIcons.threeDimensionalLabelIcon),
                    contentDescription = "",
                )
                Text(
                    text = stringResource(OrderUiStrings.threeDimensionalLabel),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.body,
                )
            }
        }
    }
}
