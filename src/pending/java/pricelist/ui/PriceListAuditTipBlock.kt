/*
 * Shows an audit tip for a price-list item only when an audit reason exists and the status is
 * suspecting or illegal. It maps the router's item status onto the audit module's status and picks
 * the matching tag text from PriceListStrings.
 */
package pricelist.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.audit.tip.AuditStatusTipBlock
import audit2.AuditStatus
import com.netease.huajia.route.PriceListRouter
import pricelist.res.PriceListStrings

@Composable
fun PriceListAuditTipBlock(
    auditStatus: PriceListRouter.PriceListItem.AuditStatus?,
    auditReason: String?,
    modifier: Modifier = Modifier,
) {
    // A null reason hides the tip whatever the status.
    if(auditReason == null) {
        return
    }
    // Any other status, null included, renders nothing.
    when(auditStatus) {
        PriceListRouter.PriceListItem.AuditStatus.SUSPECTING ->
            AuditStatusTipBlock(
                status = AuditStatus.SUSPECTING,
                statusText = stringResource(PriceListStrings.priceListSuspectingTag),
                auditReason = auditReason,
                modifier = modifier
            )
        PriceListRouter.PriceListItem.AuditStatus.ILLEGAL ->
            AuditStatusTipBlock(
                status = AuditStatus.ILLEGAL,
                statusText = stringResource(PriceListStrings.priceListIllegalTag),
                auditReason = auditReason,
                modifier = modifier
            )
        else -> {}
    }
}
