/*
 * Defines bordered action-button composables for delete, edit and download, and a helper that
 * builds a size-and-date label for an order file. Each button draws the same 1 dp rounded border,
 * coloured with the theme's i() colour at the border alpha, and centres its content. Only the
 * download button changes its content, based on the progress value.
 */
package app.artwork3

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.download.FileSizes
import app.order.file.BaseOrderFile
import app.res2.DrawableRes
import app.text.TimeFormatter
import app.theme.AppTheme
import orderui.AppIcons

@Composable
fun drawDeletionButton(modifier: Modifier = Modifier) {
  Box(
    modifier = modifier
      .border(
        width = 1.dp,
        color = MaterialTheme.colors.i().copy(alpha = AppTheme.alphas.borderAlpha),
        shape = RoundedCornerShape(4.dp)
      ),
    contentAlignment = Alignment.Center
  ) {
    // The icon tint uses the same i() colour as the border, but at full alpha.
    Icon(
      painter = painterResource(DrawableRes.delete),
      contentDescription = null,
      tint = MaterialTheme.colors.i()
    )
  }
}

@Composable
fun drawEditButton(modifier: Modifier = Modifier) {
  Box(
    modifier = modifier
      .border(
        width = 1.dp,
        color = MaterialTheme.colors.i().copy(alpha = AppTheme.alphas.borderAlpha),
        shape = RoundedCornerShape(4.dp)
      ),
    contentAlignment = Alignment.Center
  ) {
    Icon(
      painter = painterResource(AppIcons.edit),
      contentDescription = null,
      tint = MaterialTheme.colors.i()
    )
  }
}

/**
 * progress is a fraction. Null shows the download icon, 1.0 or more shows the done icon, and
 * anything else shows a percentage.
 */
@Composable
fun drawDownloadButton(modifier: Modifier = Modifier, progress: Double? = null) {
  Box(
    modifier = modifier
      .border(
        width = 1.dp,
        color = MaterialTheme.colors.i().copy(alpha = AppTheme.alphas.borderAlpha),
        shape = RoundedCornerShape(4.dp)
      ),
    contentAlignment = Alignment.Center
  ) {
    if (progress == null) {
      Icon(
        painter = painterResource(DrawableRes.download),
        contentDescription = null,
        tint = MaterialTheme.colors.i()
      )
    } else if (progress >= 1.0) {
      Icon(
        painter = painterResource(DrawableRes.downloadDone),
        contentDescription = null,
        tint = MaterialTheme.colors.i()
      )
    } else {
      // toInt truncates, so 0.999 shows 99% and 0.004 shows 0%.
      Text(
        text = "${(progress * 100).toInt()}%",
        color = MaterialTheme.colors.i(),
        style = AppTheme.typography.smallLabel
      )

    }
  }
}

fun formatOrderFileLabel(orderFile: BaseOrderFile) = buildString {
  // Seconds are scaled to milliseconds before formatting, so 1700 becomes 1700000.
  val date = TimeFormatter.formatTime(orderFile.createTimeSeconds * 1000)
  val size = FileSizes.format(orderFile.fileSize)
  append(size)
  // The separator is added only when both parts are non-empty, so an empty date or size leaves no
  // dangling " | ".
  if (date.isNotEmpty() && size.isNotEmpty()) {
    append(" | ")
  }
  append(date)
}
