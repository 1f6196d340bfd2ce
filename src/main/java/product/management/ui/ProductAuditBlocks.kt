/*
 * Two composables render a product's audit state. The first shows the audit reason as text in a
 * rounded, tinted box. The second shows a status tip whose title string is chosen from the audit
 * status, with the reason as its description. Both map UNAUDITED and SUSPECTING the same way. Each
 * emits nothing in some cases: the reason block when the reason is null or blank, and the tip
 * block when the status is PASSED or null.
 */
package product.management.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.audit.tip.AuditStatusTipBlock
import app.theme.AppTheme
import audit2.AuditStatus
import compose.withAlpha
import com.netease.huajia.R
import androidx.compose.ui.res.stringResource

@Composable
fun ProductAuditReasonBlock(
    modifier: Modifier = Modifier,
    status: AuditStatus?,
    reason: String?,
) {
    // Returning early emits no layout at all, so the caller's modifier (padding, size) takes no
    // space either.
    if (reason.isNullOrBlank()) {
        return
    }
    // There is no else branch, so adding a new AuditStatus constant makes this expression fail to
    // compile until that constant is mapped here.
    val containerColor = when (status) {
        AuditStatus.UNAUDITED, AuditStatus.SUSPECTING -> {
            AppTheme.colors.secondary.withAlpha(0.08f)
        }

        AuditStatus.ILLEGAL -> {
            AppTheme.colors.error.withAlpha(0.04f)
        }

        AuditStatus.PASSED, null -> {
            AppTheme.colors.surface
        }
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(containerColor)
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The isNullOrBlank check above smart-casts reason to a non-null String here.
        Text(
            text = reason,
            color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            lineHeight = 18.5.sp,
            style = AppTheme.text.body2
        )
    }
}

@Composable
fun ProductAuditTipsBlock(
    modifier: Modifier = Modifier,
    status: AuditStatus?,
    reason: String?,
) {
    val tip = when (status) {
        AuditStatus.UNAUDITED, AuditStatus.SUSPECTING -> R.string.pm_detail_audit_tip_under_audit
        AuditStatus.ILLEGAL -> R.string.pm_detail_audit_tip_illegal
        AuditStatus.PASSED, null -> null
    }
    // This returns for PASSED or null status, so AuditStatusTipBlock is only called for statuses
    // that have a tip string.
    tip ?: return
    AuditStatusTipBlock(
        status = status,
        title = stringResource(tip),
        desc = reason,
        modifier = modifier,
    )
}
