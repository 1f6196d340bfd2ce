/*
 * Shows a small audit-status tip for an item, with a layout chosen by status. Suspecting or
 * unaudited items get a rounded pill with a fixed resource string. Illegal items get a full-width
 * error-tinted box with an icon and the caller's reason text. Passed or null status draws nothing.
 * AuditReason is the caption-styled error text used for both the visible reason and an invisible
 * sizing line.
 */
package inform.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import audit2.AuditStatus
import com.netease.huajia.R

/**
 * A null reason is drawn as empty text rather than skipped, so the composable still takes up its
 * layout slot.
 */
@Composable
private fun AuditReason(reason: String?, modifier: Modifier = Modifier) {
  Text(
      text = reason ?: "",
      modifier = modifier,
      color = AppTheme.colors.error,
      style = AppTheme.text.caption
  )
}

@Composable
fun PriteNexAuditStatusTipBlock(auditStatus: AuditStatus?, auditStatusDefaultTipStr: String?) {
  when (auditStatus) {
    // In this branch auditStatusDefaultTipStr is ignored, and the text always comes from the
    // string resource.
    AuditStatus.SUSPECTING, AuditStatus.UNAUDITED -> {
      // The top padding comes before background, so the 8dp gap lies outside the tint. The later
      // padding insets the text inside it. compositeOver flattens the 10% tint onto the theme
      // background as one color.
      Box(
          modifier = Modifier
              .padding(top = 8.dp)
              .background(
                  color = AppTheme.colors.secondary.copy(alpha = 0.1f)
                      .compositeOver(MaterialTheme.colors.background),
                  shape = RoundedCornerShape(37.dp)
              )
              .padding(horizontal = 6.dp, vertical = 1.5.dp)
      ) {
        Text(
            text = stringResource(R.string.list_default_audit_tip_string),
            color = AppTheme.colors.secondary,
            style = AppTheme.text.caption
        )
      }
    }
    AuditStatus.ILLEGAL -> {
      // cornerRadius is used three times: as the corner shape, as the vertical padding, and as
      // part of the reason's start inset.
      val cornerRadius = 4
      val iconSize = 10.dp
      Box(
          modifier = Modifier
              .padding(top = 8.dp)
              .fillMaxWidth()
              .background(
                  color = AppTheme.colors.error.copy(alpha = 0.1f)
                      .compositeOver(MaterialTheme.colors.background),
                  shape = RoundedCornerShape(cornerRadius.dp)
              )
              .padding(horizontal = 6.dp, vertical = cornerRadius.dp)
      ) {
        // The reason text is a sibling drawn over this Row, not inside it. It can wrap under the
        // icon's column while the icon stays centred on the first line.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
          // Color.Unspecified keeps the drawable's own colors instead of tinting it.
          Icon(
              painter = painterResource(R.drawable.other_obvizo_detail_rule),
              contentDescription = null,
              modifier = Modifier.size(iconSize),
              tint = Color.Unspecified
          )
          // Invisible placeholder that gives the row the height of one text line
          AuditReason(
              reason = "占",
              modifier = Modifier.alpha(0f)
          )
        }
        // The start inset is 4dp + 10dp = 14dp. The icon spans 0–10dp, so this leaves a 4dp gap
        // before the text.
        AuditReason(
            reason = auditStatusDefaultTipStr,
            modifier = Modifier.padding(start = cornerRadius.dp + iconSize)
        )
      }
    }
    // No tip is shown for these cases.
    AuditStatus.PASSED, null -> {}
  }
}
