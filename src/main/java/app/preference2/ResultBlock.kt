/*
 * Lays out a two-line summary: a header row with the icon and title, and a dimmer value line below
 * it. The click and padding sit on the outer Column, so the whole padded area responds to taps.
 */
package app.preference2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import compose.withAlpha

/**
 * A setting's block: its icon and title, the chosen values under them, the whole block tappable.
 * Written from its caller (the intro editor's quick-setting blocks): no file holds it.
 */
@Composable
fun showResultBlock(
    iconRes: Int,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, and clickable comes before padding. This puts the 12/16
    // dp padding inside the touch and ripple area instead of around it.
    Column(modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it. The
            // description is null because the title beside it already says what the block is.
            Icon(painter = painterResource(iconRes), contentDescription = null, tint = Color.Unspecified)
            Text(text = title, color = MaterialTheme.colors.onBackground, style = AppTheme.text.body1)
        }
        // The chosen values sit 4 dp below the header in body2 at the secondary text alpha, so
        // they read as weaker than the title.
        Text(
            text = subtitle,
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body2,
        )
    }
}
