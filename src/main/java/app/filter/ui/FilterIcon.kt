/*
 * Draws a tappable filter glyph whose tint shows whether a filter is on; the active flag and what
 * a tap does both belong to the caller, and the icon has no content description for accessibility.
 */
package app.filter.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * The filter entrance of a list header: tinted with the primary colour while a filter is active.
 */
@Composable
fun FilterIcon(
    isActive: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
) {
    // Clickable is applied before contentPadding, so the padded box is the touch target: with the
    // defaults, 12dp wider and 16dp taller than the glyph.
    Box(
        modifier
            .clickable(onClick = onClick)
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        // The copy binds to the else branch only, so the active primary tint stays opaque while
        // the inactive onBackground takes the secondary alpha.
        Icon(
            painter = painterResource(R.drawable.ic_filter),
            contentDescription = null,
            tint = if (isActive) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground
                .copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
    }
}
