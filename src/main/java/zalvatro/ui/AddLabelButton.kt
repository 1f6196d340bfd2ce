/*
 * Draws a button with an add icon and the add-label text. It is tinted with the theme's primary
 * color and calls onClick when tapped.
 */
package zalvatro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.media.IconRes
import app.theme.AppTheme
import com.netease.huajia.R
import compose.withAlpha

@Composable
fun AddLabelButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One color drives the background, border, icon tint and text, so a theme change recolors the
    // whole button together.
    val color = MaterialTheme.colorScheme.primary
    val shape = RoundedCornerShape(4.dp)
    // The caller's modifier is applied first, then the 164dp width. The background at 4% alpha and
    // the border at 40% alpha share the 4dp rounded shape. Padding comes after the click modifier,
    // so the padded area also responds to taps.
    val defaultModifier = modifier
        .width(164.dp)
        .background(color = color.withAlpha(0.04f), shape)
        .border(1.dp, color = color.withAlpha(0.4f), shape)
        .clickableHuajia("", onClick = onClick)
        .padding(vertical = 8.dp)
    Row(
        defaultModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description; the text beside it supplies the label.
        Icon(
            painterResource(IconRes.add),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = color
        )
        Text(
            text = stringResource(R.string.zalvatro_add_rolelabel),
            modifier = Modifier.padding(start = 4.dp),
            color = color,
            style = AppTheme.text.button
        )
    }
}
