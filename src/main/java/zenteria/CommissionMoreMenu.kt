package zenteria

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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

/**
 * The detail's more menu, shown while the view model's `isExpanded` holds (the top bar's more icon
 * sets it): report the commission, and copy its link when the detail carries a share url. Written
 * from its caller; the first commit's fuller `commission.detail.ui.CommissionDetailDialogBlock`
 * (share grid, reject-reason and recommendation dialogs) waits in src/pending for what it lacks.
 */
@Composable
fun CommissionMoreMenu(viewModel: CommissionDetailViewModel = viewModel()) {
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
