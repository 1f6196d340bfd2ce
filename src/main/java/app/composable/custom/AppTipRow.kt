/*
 * Shows a tip on a rounded, tinted background with a small icon at its start. The Box stacks a
 * row, made of the icon and an invisible text, under the real tip text, and both start at the
 * top-left. The icon is therefore centred against the first text line. The real text is indented
 * by the icon size plus spacing, so wrapped lines line up under the first line instead of running
 * under the icon.
 */
package app.composable.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.res2.DrawableRes
import app.theme.AppTheme

@Composable
fun AppTipRow(
  modifier: Modifier = Modifier,
  tip: String,
  textStyle: TextStyle = AppTheme.text.caption,
  cornerRadius: Dp = 0.dp,
  spacing: Dp = 4.dp,
  iconTint: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
  background: Color = MaterialTheme.colorScheme.surfaceVariant,
  padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
) {
  // Background is applied before padding so the tinted shape also covers the padded area.
  Box(
    modifier = modifier
      .background(color = background, shape = RoundedCornerShape(cornerRadius))
      .fillMaxWidth()
      .padding(paddingValues = padding)
  ) {
    // The same value sizes the icon and sets the text indent, which keeps the two aligned when it
    // changes.
    val iconSize = 12.dp
    Row(
      verticalAlignment = Alignment.CenterVertically
    ) {
      Icon(
        painter = painterResource(id = DrawableRes.tipIcon),
        contentDescription = null,
        tint = iconTint,
        modifier = Modifier.size(size = iconSize)
      )
      // Invisible one-character text gives the row the height of a single text line
      TipText(
        tip = "\u5360", textStyle = textStyle, modifier = Modifier.alpha(0f)
      )
    }
    // Declared after the row, so it draws on top of it; with the defaults it starts 12.dp + 4.dp =
    // 16.dp from the padded edge.
    TipText(tip = tip, textStyle = textStyle, modifier = Modifier.padding(start = iconSize + spacing))
  }
}

/**
 * The placeholder and the real tip both go through this, so they share style, colour and line
 * height, which the vertical alignment depends on.
 */
@Composable
private fun TipText(tip: String, textStyle: TextStyle, modifier: Modifier = Modifier) {
  Text(
    text = tip, modifier = modifier, color = MaterialTheme.colorScheme.onSurface.withAlpha(
      AppTheme.textAlphaOnBackground.secondary
    ), style = textStyle
  )
}
