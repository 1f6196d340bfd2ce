/*
 * Draws a centred text bar in the theme's primary colour, and the caller's modifier supplies the
 * click.
 */
package app.download

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

/** A full-width "download all files" bar; the caller's modifier carries the click. */
@Composable
fun DownloadAllFilesBar(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.download_all_files),
        modifier = modifier.fillMaxWidth().padding(vertical = 10.dp),
        color = MaterialTheme.colors.primary,
        textAlign = TextAlign.Center,
        style = AppTheme.text.body2,
    )
}
