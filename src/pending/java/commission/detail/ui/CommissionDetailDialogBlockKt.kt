/*
 * Hosts the commission detail screen's dialogs, each driven by state held in
 * CommissionDetailViewModel. A loading dialog follows the processing flag, and the reject-reason
 * selector launches rejectInvited in a coroutine from this composable's scope. Once commission
 * detail is loaded, it also shows a more-actions dialog for reporting, link copying and sharing,
 * and a recommend dialog. The hide callbacks reset isRefreshing and isAvailable, so the view model
 * owns whether each dialog is open.
 */
package commission.detail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.dialog.showLoadingDialog
import app.route.ReportNavigator
import app.text.TimeFormatter
import app.tracking.EventTracker
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.share.ShareUtil
import commission.detail.vm.CommissionDetailViewModel
import coreui.CoreActivity
import invite.ui.rejectReasonSelectorDialog
import invite.ui.showRecommendDialog
import kotlinx.coroutines.launch
import res.CommonImages
import res.CommonStrings

@Composable
fun CommissionDetailDialogBlock(viewModel: CommissionDetailViewModel = viewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The cast throws ClassCastException if this composable runs outside a CoreActivity, which the
    // share and toast calls need.
    val activity = context as CoreActivity

    showLoadingDialog(viewModel.processing.value)

    rejectReasonSelectorDialog(
        viewModel.invitationHelper, reject = { reason, rejectReasonDescription ->
            scope.launch {
                viewModel.apply {
                    // The invitation is read when the reject action runs, and the !! throws if
                    // none is loaded then.
                    rejectInvited(invitation.value!!.id, reason, rejectReasonDescription)
                }
            }
        }, routeToCustomReason = {
            viewModel.routeToCustomRejectInviteReason()
        })

    (viewModel.commissionDetail.value)?.let {
        val extra = viewModel.extra.value
        // The deadline is stored in seconds and multiplied by 1000 for formatting in milliseconds,
        // so 1700000000 becomes 1700000000000; this line is reused as the share description.
        val price = "稿酬：${formatCurrency(it.minBudgetCents)}-${formatCurrencyValue(it.maxBudgetCents)} |截稿日期：${
            TimeFormatter.formatDate(
                it.deadlineTsSecs.times(1000), false, false
            )
        }"
        // The share image comes from the first character card cover, falling back to the first
        // description image; if both are null, sharePhoto uses a bundled default image.
        val imageUrl = it.characterCards?.getOrNull(0)?.cover?.url ?: it.descriptionImages.getOrNull(0)?.url
        // The second argument is true only when shareUrl is neither null nor blank.
        showMoreDialog(
            viewModel.isRefreshing.value,
            !extra?.shareUrl.isNullOrBlank(),
            hideDialog = {
                viewModel.isRefreshing.value = false
            },
            reportCommission = {
                viewModel.apply {
                    // The commission id is read from the view model at click time, not from the
                    // outer it.
                    ReportNavigator.reportCommission(context, commissionDetail.value!!.id)
                }
            },
            copyProjectLink = {
                (context as CoreActivity).showToast(context.getString(CommonStrings.linkCopied))
                ShareUtil.copyToClipboard(activity, extra?.shareUrl!!)
            },
            sharePhoto = {
                if (imageUrl != null) {
                    ShareUtil.shareWebPage(
                        activity, "分享约稿需求「${it.name}」", imageUrl, price, extra?.shareUrl!!
                    )
                } else {
                    ShareUtil.shareWebPageWithResImage(
                        activity, "分享约稿需求「${it.name}」", CommonImages.defaultShareImage, price, extra?.shareUrl!!
                    )
                }
            },
            shareText = {
                ShareUtil.shareText(
                    activity,
                    "分享约稿需求「${it.name}」。$price。点击这里查看：${extra?.shareUrl}",
                    imageUrl ?: ""
                )
            })

        val artists: List<Artist> = listOf()
        // Selecting artists logs a tracking event, then recommends only the first selected artist;
        // nothing is sent if the list is empty or that artist's id is null.
        showRecommendDialog(viewModel.isAvailable.value, hideDialog = {
            viewModel.isAvailable.value = false
        }, commissionId = it.id, artists, extra?.commissionRecommendation?.tip, selected = { selectedArtists ->
            EventTracker.reportEvent(context, "home_project_reartist_pick_click", shouldAddPerf = true)
            selectedArtists.firstOrNull()?.id?.let { artistId ->
                viewModel.recommendArtist(artistId, context)
            }
        })
    }
}
