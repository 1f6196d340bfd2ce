/*
 * Shows one row made of a leading text and a small bordered chip that holds the sub-channel
 * display name passed in. The chip's border, tinted background and text all use colors.j(), with
 * the background at 4% alpha, so all three share one hue.
 */
package products.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * @param productSubChannelShowName 渠道子标签展示名称
 */
@Composable
fun ProductChannelForAudit(modifier: Modifier = Modifier, productSubChannelShowName: String) {
  Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    Text(text = "",
      style = MaterialTheme.typography.b(),
      color = MaterialTheme.colors.i())
    // The first padding sits outside the border as a gap after the leading text; the padding after
    // background sits inside the chip, between the border and the name.
    Row(modifier = Modifier
      .padding(start = 4.dp, end = 0.dp, bottom = 0.dp, top = 0.dp)
      .border(0.5.dp, MaterialTheme.colors.j(), RoundedCornerShape(2.dp))
      .background(MaterialTheme.colors.j().copy(alpha = 0.04f))
      .padding(horizontal = 4.dp, vertical = 1.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(2.dp)) {
      // The name is shown as given, with no line limit or overflow rule set here.
      Text(text = productSubChannelShowName,
        style = AppTheme.getText().u(),
        color = MaterialTheme.colors.j())
    }
  }
}
