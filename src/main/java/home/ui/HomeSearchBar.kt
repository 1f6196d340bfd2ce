/*
 * Draws a tappable, rounded search field with an icon and a one-line hint, and reports the bar's
 * measured size into a shared SearchBarState. Tapping anywhere on the field calls onClicked.
 */
package home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.interaction.clickableHuajia
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
fun HomeSearchBar(
    state: SearchBarState,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    onClicked: () -> Unit,
) {
    // Modifier order matters: onSizeChanged sits before both paddings, so the height it stores
    // includes contentPadding; clip comes before clickable and background, so the ripple and fill
    // share the rounded corners; the last padding insets the content inside the fill.
    Row(
        modifier = modifier
            .onSizeChanged { state.setTextLength(it.height) }
            .padding(contentPadding)
            .clip(RoundedCornerShape(4.dp))
            .clickableHuajia(label = "search", onClick = onClicked)
            .background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        )
        // weight(1f) gives the hint all width left after the icon, so a long hint is cut with an
        // ellipsis on one line.
        Text(
            text = stringResource(R.string.home_search_hint),
            modifier = Modifier
                .padding(start = 4.dp)
                .weight(1.0f),
            color = MaterialTheme.colorScheme.onSurfaceVariant.withAlpha(AppTheme.textAlphaOnBackground.placeholder),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
