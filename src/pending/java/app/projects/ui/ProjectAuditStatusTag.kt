/*
 * Draws a small warning tag for a project whose audit failed. Only the ILLEGAL status with a
 * non-empty reason produces output: a tight row on the theme's error background holding a warning
 * icon and the reason text in the error color. PASSED, WAIT_AUDIT, null, and ILLEGAL with null or
 * empty text all emit nothing, so callers can place the tag unconditionally.
 */
package app.projects.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.order.status.AuditStatus
import res.R
import app.theme.AppTheme
import app.theme.ThemeDefaults

@Composable
fun ProjectAuditStatusTag(
    status: AuditStatus?,
    text: String?,
    modifier: Modifier = Modifier
) {
    // Only an illegal audit with a reason text shows a tag
    when (status) {
        AuditStatus.PASSED -> Unit

        AuditStatus.ILLEGAL -> {
            if (!text.isNullOrEmpty()) {
                // The same 2 dp shape feeds both background and clip, so the painted corners and
                // the clipped bounds match.
                val shape = RoundedCornerShape(2.dp)
                Row(
                    modifier = modifier
                        .background(
                            AppTheme.colors.errorBackground,
                            shape = shape
                        )
                        .clip(shape)
                        .padding(
                            PaddingValues(
                                horizontal = 4.dp,
                                vertical = 1.dp
                            )
                        ),
                    horizontalArrangement = Arrangement.spacedBy(1.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The adjacent text carries the meaning, so the icon has no content
                    // description; Color.Unspecified keeps the drawable's own colors instead of
                    // tinting it.
                    Icon(
                        painter = painterResource(R.drawable.ic_warning),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                    Text(
                        text = text,
                        color = AppTheme.colors.error,
                        style = ThemeDefaults.f10wBold,
                    )
                }
            }
        }

        // A missing status is treated like a pending one and shows no tag.
        AuditStatus.WAIT_AUDIT, null -> Unit

    }

}
