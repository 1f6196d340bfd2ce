/*
 * Shows a one-row hint with a small tips icon and a caption that states the publish limit, and
 * draws nothing when no limit is given.
 */
package product.management.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme
import product.manage.StringResources

@Composable
fun ManagementPublishLimitTipBar(limit: Int?) {
    // A null limit ends the composable before any layout is emitted, so the bar takes no space at
    // all; a limit of zero still shows the row.
    limit ?: return
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,

        ) {
        // The icon has no content description; it and the text use the same secondary alpha over
        // onSurface, so they read as one muted line.
        Icon(
            painter = painterResource(R.drawable.ic_tips_small),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        )
        // The limit is passed as the format argument of the tip string.
        val text = stringResource(StringResources.publish_limit_tip, limit)
        Text(
            text = text,
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Start,
            style = AppTheme.text.caption,
        )
    }
}
