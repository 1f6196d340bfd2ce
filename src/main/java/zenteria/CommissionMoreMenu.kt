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
import androidx.appcompat.app.AppCompatActivity
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.common.showToast
import app.interaction.clickableHuajia
import app.route.ReportNavigator
import app.text.TimeFormatter
import app.tracking.EventTracker
import com.netease.huajia.R
import com.netease.huajia.share.ShareUtil
import commission.detail.vm.CommissionDetailViewModel
import invite.ui.RecommendArtistDialog
import invite.ui.RejectInvitedReasonSelectorDialog
import kotlinx.coroutines.launch

/**
 * The detail's more menu, shown while the view model's `isExpanded` holds (the top bar's more icon
 * sets it): report the commission, and when the detail carries a share url share it to WeChat or
 * Weibo and copy its link; the reject-reason sheet the bar's reject button shows (the view model's
 * `invitationHelper`), whose pick rejects the invitation; and the recommend dialog the bar's 推荐画师
 * shows (the view model's `isAvailable`), whose pick recommends the artist, as the first commit's
 * `commission.detail.ui.CommissionDetailDialogBlock` does. Written from its caller; that block (over a
 * share grid) waits in src/pending for what it lacks.
 */
@Composable
fun CommissionMoreMenu(viewModel: CommissionDetailViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    RejectInvitedReasonSelectorDialog(viewModel.invitationHelper, onConfirmClicked = { reason, description ->
        scope.launch { viewModel.invitation.value?.let { viewModel.rejectInvited(it.id, reason, description) } }
    }, onManageClicked = { viewModel.routeToCustomRejectInviteReason() })
    val commission = viewModel.commissionDetail.value ?: return
    val context = LocalContext.current
    RecommendArtistDialog(viewModel.isAvailable.value, setShouldShowToFalse = {
        viewModel.isAvailable.value = false
    }, commissionId = commission.id, initialSearchKeyword = viewModel.extra.value?.commissionRecommendation?.tip, onSelectedArtistsChanged = { selectedArtists ->
        EventTracker.reportEvent(context, "home_project_reartist_pick_click")
        selectedArtists.firstOrNull()?.id?.let { artistId ->
            viewModel.recommendArtist(artistId, context)
        }
    })
    if (!viewModel.isExpanded.value) return
    val shareUrl = viewModel.extra.value?.shareUrl
    // Budget cents go through two formatters; the deadline is in seconds.
    val price = "稿酬：${commission.minBudgetCents.formatCurrency()}-${formatCurrencyValue(commission.maxBudgetCents)} |截稿日期：${
        TimeFormatter.formatDate(commission.deadlineTsSecs.times(1000), false, false)
    }"
    // The first character card cover wins, then the first description image.
    val imageUrl = commission.characterCards?.getOrNull(0)?.cover?.url ?: commission.descriptionImages.getOrNull(0)?.url
    val hide = { viewModel.isExpanded.value = false }
    Dialog(onDismissRequest = hide) {
        Column(Modifier.background(MaterialTheme.colors.surface).padding(16.dp)) {
            if (!shareUrl.isNullOrBlank()) {
                val activity = context as AppCompatActivity
                Text("微信", Modifier.padding(12.dp).clickableHuajia("") {
                    if (imageUrl != null) {
                        ShareUtil.shareWebPage(activity, "分享约稿需求「${commission.name}」", imageUrl, price, shareUrl)
                    } else {
                        ShareUtil.shareWebPageWithResImage(activity, "分享约稿需求「${commission.name}」", R.drawable.share_icon, price, shareUrl)
                    }
                    hide()
                })
                Text("微博", Modifier.padding(12.dp).clickableHuajia("") {
                    ShareUtil.shareTextAndUrlImage(activity, "分享约稿需求「${commission.name}」。$price。点击这里查看：$shareUrl", imageUrl ?: "")
                    hide()
                })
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
