/*
 * Draws one row with a file-size icon beside a loaded/total size label.
 */
package app.artwork3

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.download.FileSizes
import app.theme.AppTheme
import orderui.AppIcons

@Composable
fun drawFileSizeCounterText(loaded: Long, total: Long) {
  val primary = MaterialTheme.colors.i()
  // The icon and text share the primary colour at the on-background text alpha so they match.
  val onBackground = primary.withAlpha(AppTheme.alphas.textAlphaOnBackground)
  // Centring vertically lines up the icon and the shorter text line.
  Row(
    modifier = Modifier,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A null contentDescription marks the icon as decorative, so accessibility services read only
    // the text.
    Icon(
      painter = painterResource(AppIcons.fileSize),
      contentDescription = null,
      tint = onBackground
    )
    // The 2 dp start padding is the only gap between the icon and the label.
    Text(
      text = FileSizes.format(loaded) + "/" + FileSizes.format(total),
      modifier = Modifier.padding(start = 2.dp),
      style = AppTheme.typography.smallLabel,
      color = onBackground
    )
  }
}
