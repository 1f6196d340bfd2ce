/*
 * Draws one tappable settings row, with an icon and title above a summary line and an arrow icon
 * at the end. The whole row, padding included, calls onClicked. A null or empty summary is
 * replaced by a faded 未设置 placeholder.
 */
package app.preference2

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import app.ui.R as UiR

/**
 * Shared default for contentPadding: 12dp on the left and right, 16dp on the top and bottom.
 */
private val defaultContentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 16.dp)

@Composable
fun PreferenceSettingResultBlock(
  @DrawableRes iconId: Int,
  title: String,
  summary: String?,
  onClicked: () -> Unit,
  modifier: Modifier = Modifier,
  contentPadding: PaddingValues = defaultContentPadding,
  maxLines: Int = Int.MAX_VALUE,
) {
  // clickable is applied before padding, so the touch area covers the padding too. Swapping the
  // two would shrink the touch area to the content only.
  Row(
    modifier
      .clickable(onClick = onClicked)
      .padding(contentPadding),
    horizontalArrangement = Arrangement.spacedBy(16.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // weight(1f) gives the text column all the width the arrow leaves over, which pushes the arrow
    // to the end edge.
    Column(
      Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // An Unspecified tint draws the drawable in its own colours instead of a theme tint.
        Icon(
          painterResource(id = iconId),
          contentDescription = null,
          tint = Color.Unspecified
        )
        Text(
          title,
          color = MaterialTheme.colorScheme.i(),
          style = AppTheme.typography.title.copy(color = MaterialTheme.colorScheme.i())
        )
      }
      // A summary with text passes through unchanged, while null and empty both fall back to the
      // placeholder.
      val summaryText = if (summary.isNullOrEmpty()) "未设置" else summary
      // 未设置时以降低透明度的颜色展示占位文字
      val summaryStyle = if (!summary.isNullOrEmpty()) {
        MaterialTheme.typography.b().copy(color = MaterialTheme.colorScheme.i())
      } else {
        MaterialTheme.typography.b().copy(
          color = MaterialTheme.colorScheme.i().copy(alpha = AppTheme.alphas.placeholder)
        )
      }
      // With the default maxLines of Int.MAX_VALUE the summary wraps freely. A smaller value cuts
      // it off with an ellipsis.
      Text(
        summaryText,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        style = summaryStyle
      )
    }
    Icon(
      painterResource(id = UiR.drawable.ic_setting_arrow),
      contentDescription = null,
      tint = Color.Unspecified
    )
  }
}
