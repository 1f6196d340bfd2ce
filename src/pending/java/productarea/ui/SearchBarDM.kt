/*
 * Draws a non-editable search field as a single rounded, outlined row that only reports taps
 * through onClick. It holds a search icon and a one-line hint text, and typing is expected to
 * happen elsewhere after the click.
 */
package productarea.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.interaction.appClickable
import app.res2.DrawableRes
import app.theme.AppTheme
import compose.withAlpha
import productarea.res.ProductStrings

@Composable
fun SearchBarDM(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(12.dp)
    // Modifier order matters here. Clipping first keeps the background and the click ripple inside
    // the 12dp corners. Padding applied after appClickable places the padding inside the touch
    // target, so the whole bar, margins included, responds.
    Row(
        modifier
            .fillMaxWidth()
            .clip(shape)
            .border(0.5.dp, AppTheme.colors.outline.regular, shape)
            .background(MaterialTheme.colorScheme.surface)
            .appClickable("", onClick = onClick)
            .padding(vertical = 10.dp, horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(DrawableRes.search),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary)
        )
        Spacer(Modifier.width(4.dp))
        // The hint is cut to one line with an ellipsis, so a long localized string cannot make the
        // bar taller.
        Text(
            text = stringResource(ProductStrings.searchHint),
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.tertiary),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
