/*
 * Renders a rounded, tinted tip block for a post's audit status. The status picks one colour, one
 * icon and one background opacity. That colour tints the icon, the title and the background. The
 * block shows the icon with an optional title in a row, and an optional description below it in
 * the theme's secondary text colour. PASSED or a null status draws nothing.
 */
package app.audit.tip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.R
import app.theme.AppTheme
import audit2.AuditStatus
import compose.withAlpha

@Composable
fun AuditStatusTipBlock(
    status: AuditStatus?,
    title: String?,
    desc: String?,
    modifier: Modifier = Modifier,
) {
    // These three values start unset; each branch of the when that does not return assigns all
    // three, so they are set before the layout reads them.
    val color: Color
    val iconRes: Int
    // 背景色透明度：违规 0.04，未审核/疑似 0.08
    val bgAlpha: Float
    // The when covers every status plus null, so adding a new AuditStatus value will stop it from
    // compiling until that value gets a branch.
    when (status) {
        AuditStatus.UNAUDITED, AuditStatus.SUSPECTING -> {
            color = AppTheme.colors.secondary
            iconRes = R.drawable.ic_post_suspecting
            bgAlpha = 0.08f
        }
        AuditStatus.ILLEGAL -> {
            color = AppTheme.colors.error
            iconRes = R.drawable.ic_post_illegal
            bgAlpha = 0.04f
        }
        // Returning here emits no composable, so no empty space is left for a passed post or an
        // unknown status.
        AuditStatus.PASSED, null -> return
    }
    // Clipping comes before the background so that the tint fills only the rounded shape. For
    // ILLEGAL, for example, the background is the error colour at 0.04 opacity.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(color.withAlpha(bgAlpha))
            .padding(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(iconRes),
                modifier = Modifier.size(16.dp),
                contentDescription = null,
                tint = color
            )
            // When the title is null or blank, the row holds only the 16dp icon.
            if (!title.isNullOrBlank()) {
                Text(
                    modifier = Modifier.padding(start = 2.dp),
                    color = color,
                    style = AppTheme.text.subtitle2,
                    text = title
                )
            }
        }
        // The description colour does not depend on the status; only the icon and the title take
        // the status colour.
        if (!desc.isNullOrBlank()) {
            val descColor =
                MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            // The 18dp start padding is the 16dp icon plus the title's 2dp start padding, so the
            // description lines up with the title text.
            Text(
                modifier = Modifier.padding(
                    start = 18.dp,
                    top = 4.dp
                ), color = descColor, lineHeight = 18.5.sp, style = AppTheme.text.body2,
                text = desc
            )
        }
    }
}
