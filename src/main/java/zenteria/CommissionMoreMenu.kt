package zenteria

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.showToast
import app.interaction.clickableHuajia
import app.route.ReportNavigator
import com.netease.huajia.share.ShareUtil
import commission.detail.vm.CommissionDetailViewModel
import invite.ui.RejectInvitedReasonSelectorDialog
import kotlinx.coroutines.launch

/**
 * The detail's more menu, shown while the view model's `isExpanded` holds (the top bar's more icon
 * sets it): report the commission, and copy its link when the detail carries a share url; and the
 * reject-reason sheet the bar's reject button shows (the view model's `invitationHelper`), whose
 * pick rejects the invitation, as the first commit's fuller
 * `commission.detail.ui.CommissionDetailDialogBlock` does. Written from its caller; that block (share
 * grid and recommendation dialog) waits in src/pending for what it lacks.
 */
@Composable
fun CommissionMoreMenu(viewModel: CommissionDetailViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    RejectInvitedReasonSelectorDialog(viewModel.invitationHelper, onConfirmClicked = { reason, description ->
        scope.launch { viewModel.invitation.value?.let { viewModel.rejectInvited(it.id, reason, description) } }
    }, onManageClicked = { viewModel.routeToCustomRejectInviteReason() })
    val commission = viewModel.commissionDetail.value ?: return
    if (!viewModel.isExpanded.value) return
    val context = LocalContext.current
    val shareUrl = viewModel.extra.value?.shareUrl
    val hide = { viewModel.isExpanded.value = false }
    Dialog(onDismissRequest = hide) {
        Column(Modifier.background(MaterialTheme.colors.surface).padding(16.dp)) {
            if (!shareUrl.isNullOrBlank()) {
                Text("复制链接", Modifier.padding(12.dp).clickableHuajia("") {
                    ShareUtil.copyToClipboard(context as Activity, shareUrl)
                    context.showToast("链接已复制")
                    hide()
                })
            }
            Text("举报", Modifier.padding(12.dp).clickableHuajia("") {
                ReportNavigator.reportCommission(context, commission.id)
                hide()
            })
        }
    }
}
