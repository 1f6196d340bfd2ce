/*
 * Renders a small status badge for a post's audit state, using an icon, a background color and a
 * label picked per state. A passed post gets no badge at all. Otherwise the chosen values go into
 * a row that draws the optional icon before the label, with the caller's padding, shape and
 * spacing.
 */
package app.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme
import audit.AuditStatus

@Composable
fun PostAuditStatusTag(
    auditStatus: AuditStatus,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 1.dp),
    shape: Shape = RoundedCornerShape(2.dp),
    spacing: Dp = 2.dp
) {
    // All three values are assigned in every branch that reaches the Row, so each new AuditStatus
    // constant needs its own branch here.
    val iconRes: Int?
    val bg: Color
    val text: String
    when (auditStatus) {
        // The early return emits nothing, so the caller's modifier is ignored and the badge takes
        // no space.
        AuditStatus.PASSED -> return
        AuditStatus.SUSPECTING -> {
            iconRes = R.drawable.ic_post_suspecting
            bg = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
            text = "系统审核中"
        }

        AuditStatus.WAIT_AUDIT -> {
            iconRes = null
            bg = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
            text = "待审核"
        }

        AuditStatus.ILLEGAL -> {
            iconRes = R.drawable.ic_post_illegal
            bg = AppTheme.colors.error
            text = "违规"
        }
    }
    Row(
        modifier = modifier.background(bg, shape)
            .clip(shape)
            .padding(padding),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only WAIT_AUDIT has a null icon, so it shows the label alone. The icon keeps its own
        // drawable colors because the tint is unspecified.
        iconRes?.let { icon ->
            Icon(painter = painterResource(icon), contentDescription = null, tint = Color.Unspecified)
        }
        // The label uses onError on every background, including the translucent onSurface ones.
        Text(text, color = MaterialTheme.colors.onError, style = AppTheme.text.overline)
    }
}
