/*
 * Draws a small status chip with a text label on a faint rounded surface-colored background. A VIP
 * tag follows the label only when isVip is true. The tag is built from a fresh BasicUser whose
 * vipStatus is PeriodStatus.ING, so it shows as active without needing any real user data.
 */
package app.meme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.user.BasicUser
import app.status2.PeriodStatus
import app.tag.VipTag
import com.netease.huajia.R.drawable as CommonDrawables
import app.theme.AppTheme
import com.netease.huajia.R.string as StringIds

@Composable
fun StatusRow(
  isVip: Boolean
) {
  // Modifiers apply in order. The first 4dp start padding therefore sits outside the tinted
  // background, and the horizontal padding after background sits inside it.
  Row(
    modifier = Modifier
        .padding(start = 4.dp)
      .background(AppTheme.colors.surface.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
      .padding(horizontal = 4.dp, vertical = 0.dp),
    horizontalArrangement = Arrangement.spacedBy(2.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(stringResource(StringIds.emoji_status_label),
      color = AppTheme.colors.onSurface,
      style = AppTheme.text.body2)
    if (isVip) {
      VipTag(
        user = BasicUser(
          vipStatus = PeriodStatus.ING,
        ),
        showIcon = true,
        size = 10.dp,
        iconRes = CommonDrawables.ic_vip_tag,
      )
    }
  }
}
