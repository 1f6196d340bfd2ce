/*
 * Renders the bottom bar of a negotiation message. While the approval status is pending or null,
 * it shows whichever reject, agree and reapply buttons have callbacks; once the status is rejected
 * or approved, it shows a one-line caption instead. The status is first turned into a caption text
 * and colour, and then the row uses the same status to choose between buttons and caption.
 */
package app.calroria

import com.netease.huajia.R as Res
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall as appButtonSmall
import approval.ApprovalStatus as NegotiationApprovalStatus
import approval.ApprovalStatus
import app.theme.AppTheme

@Composable
fun ImNegotiationBottomChooseBar(
    status: ApprovalStatus?,
    modifier: Modifier = Modifier,
    onReject: (() -> Unit)? = null,
    onAgree: (() -> Unit)? = null,
    onRestart: (() -> Unit)? = null,
) {
    // Both values are declared without initialisers; the compiler accepts this only because the
    // when covers every constant plus null and each branch assigns both once.
    val statusText: String
    val statusColor: Color
    when (status) {
        // INVALID gets an empty caption and falls into the caption branch below, so it shows blank
        // text rather than buttons.
        ApprovalStatus.INVALID, ApprovalStatus.PENDING, null -> {
            statusText = ""
            statusColor = MaterialTheme.colors.onBackground
                .copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        }

        ApprovalStatus.REJECTED -> {
            statusText = stringResource(Res.string.rejected)
            statusColor = MaterialTheme.colors.onBackground
                .copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        }

        // Only approval uses the primary colour; rejection keeps the muted secondary alpha.
        ApprovalStatus.APPROVED -> {
            statusText = stringResource(Res.string.approve_success)
            statusColor = MaterialTheme.colors.primary
        }
    }
    // SpaceBetween pushes the first and last children apart, e.g. reject at the left edge and
    // agree at the right when both are given.
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Action buttons are only offered while the request is still open
        if (status == ApprovalStatus.PENDING || status == null){
            // A null callback leaves its button out entirely rather than showing it disabled.
            onReject?.let {
                ImRejectButton(onClick = it)
            }
            onAgree?.let {
                ImAgreeButton(onClick = it, modifier = Modifier.padding(start = 8.dp))
            }
            onRestart?.let {
                appButtonSmall(
                    text = stringResource(Res.string.reapply),
                    modifier = Modifier.defaultMinSize(minWidth = 28.dp),
                    onClick = it)

            }
        } else {
            Text(
                statusText,
                color = statusColor,
                style = AppTheme.text.caption
            )
        }
    }
}

/**
 * Each constant maps to its same-named constant; the when is exhaustive, so adding a constant
 * stops this compiling until it is handled here.
 */
internal fun NegotiationApprovalStatus.toApprovalStatus(): ApprovalStatus {
    return when (this) {
        NegotiationApprovalStatus.INVALID -> {
            ApprovalStatus.INVALID
        }

        NegotiationApprovalStatus.PENDING -> {
            ApprovalStatus.PENDING
        }

        NegotiationApprovalStatus.REJECTED -> {
            ApprovalStatus.REJECTED
        }

        NegotiationApprovalStatus.APPROVED -> {
            ApprovalStatus.APPROVED
        }
    }
}
