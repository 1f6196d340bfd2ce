/*
 * Shows a modal dialog for the current PayState. It shows a spinner while redirecting or syncing,
 * an icon while succeeded or pending, and a status line under each. Idle shows nothing. Succeeded
 * and Pending close themselves through a timed call to onDismiss. Redirecting and Syncing stay on
 * screen and block back-press and outside taps until the caller passes a different status. The
 * caller owns the status and must change it, for example back to Idle, when onDismiss fires.
 */
package app.pay2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.horizontalPadding
import compose.withAlpha
import kotlinx.coroutines.delay

@Composable
fun PayFlowStatusDialogDM(
    status: PayState,
    onDismiss: () -> Unit,
) {
    // Returning before LaunchedEffect means no timer starts and no Dialog is composed while Idle.
    if (status == PayState.Idle) return

    // 成功或待处理状态展示一段时间后自动关闭
    LaunchedEffect(status) {
        // The effect is keyed on status, so a change cancels any running delay and restarts. For
        // example, if the status moves from Pending to Succeeded after 2 s, onDismiss fires 1.5 s
        // after that change, not at the 3 s mark.
        when (status) {
            PayState.Succeeded -> {
                delay(1500)
                onDismiss()
            }
            is PayState.Pending -> {
                delay(3000)
                onDismiss()
            }
            else -> {}
        }
    }

    // 跳转中、同步中的状态不可关闭，其余状态可关闭
    val canDismiss = when (status) {
        // Redirecting and Syncing fall to false, so both DialogProperties flags turn off and the
        // user cannot close the dialog while those steps run.
        PayState.Succeeded, is PayState.Pending, PayState.Idle -> true
        else -> false
    }

    // usePlatformDefaultWidth is false, so the card's width comes from the Box's fillMaxWidth and
    // horizontalPadding rather than the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = canDismiss,
            dismissOnBackPress = canDismiss,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().horizontalPadding(48),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colors.surface, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 34.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                when (status) {
                    // An indeterminate spinner, with its track drawn in the primary color at 0.35
                    // alpha.
                    PayState.Redirecting, PayState.Syncing -> {
                        CircularProgressIndicator(
                            modifier = Modifier.size(38.dp),
                            color = MaterialTheme.colors.primary,
                            strokeWidth = 4.dp,
                            backgroundColor = MaterialTheme.colors.primary.withAlpha(0.35f)
                        )
                    }
                    PayState.Succeeded -> {
                        Icon(painter = painterResource(R.drawable.ic_pay_successful), contentDescription = null, tint = Color.Unspecified)
                    }
                    is PayState.Pending -> {
                        // Pending shows the ic_pay_failed drawable.
                        Icon(painter = painterResource(R.drawable.ic_pay_failed), contentDescription = null, tint = Color.Unspecified)
                    }
                    PayState.Idle -> {}
                }
                Text(
                    when (status) {
                        PayState.Redirecting -> stringResource(R.string.order_pay_incomplete_hint_redirecting)
                        PayState.Syncing -> stringResource(R.string.order_pay_incomplete_hint_syncing)
                        PayState.Succeeded -> stringResource(R.string.order_pay_incomplete_hint_successful)
                        is PayState.Pending -> status.url
                        PayState.Idle -> ""
                    },
                    modifier = Modifier.padding(top = 12.dp),
                    color = MaterialTheme.colors.onSurface,
                    lineHeight = 24.sp,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6
                )
            }
        }
    }
}
