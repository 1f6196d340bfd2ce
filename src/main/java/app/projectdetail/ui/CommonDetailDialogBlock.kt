/*
 * Shows up to three dialogs on a project detail screen, each driven by observable values in the
 * view model: an order-abort notice, a help guide and a wait-tips dialog. The guide's questions
 * are requested only once originalDownloadEnabled turns true. The guide is drawn only after
 * helpCenterConfigs holds a value. The guide's action button closes the guide and either opens a
 * feedback flow or hands off to the wait-tips dialog by setting moreActionsVisible.
 */
package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import app.orders.buyerguide.showGuideDialog
import app.orders.buyerguide.BuyerNotHandleWaitTipsDialog
import app.projectdetail.vm.CommonProjectDetailViewModel
import app.route.FeedbackNavigator
import app.route.ProjectDetailRouter
import app.route.ProjectDetailRouter.AbortSourcePage
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import coreui.CoreActivity
import order.abort.ui.AbortNeedCheckDialog
import android.net.Uri
import app.nav.getAppLinkHelper

@Composable
internal fun CommonDetailDialogBlock(state: ProjectDetailPayload?, vm: CommonProjectDetailViewModel) {
    val context = LocalContext.current
    // The positive action opens the abort detail only when the payload carries an abort id;
    // dismissing clears both the flag and the notice text.
    if (vm.showOrderNotice.value) {
        AbortNeedCheckDialog(
            description = vm.orderNoticeText.value,
            onPositive = {
                state?.orderAbortInfo?.id?.let {
                    ProjectDetailRouter.openOrderAbortDetail(context, it, AbortSourcePage.ORDER_DETAIL_PAGE)
                }
            },
            setShowToFalse = {
                vm.updateOrderNotice(false, "")
            },
        )
    }

    val guideVisible = vm.originalDownloadEnabled.value
    // Keyed on the flag, so the effect runs again on every change but requests configs only when
    // it becomes true.
    LaunchedEffect(guideVisible) {
        if (guideVisible) {
            vm.getHelpCenterConfigs()
        }
    }
    val commonProjectExtra = vm.orderDetailExtras.value
    val interferedInfo = commonProjectExtra?.interferedInfo
    val questions = vm.helpCenterConfigs.value
    // While configs are still null, no guide is composed even if guideVisible is already true.
    if (questions != null) {
        showGuideDialog(
            show = guideVisible,
            questions = questions,
            actionText = interferedInfo?.serviceJoinButtonText,
            isLoading = interferedInfo?.hasInterferedFeedbackId() == true,
            isRerun = interferedInfo?.serviceJoinEnabled == true,
            onQuestionClick = {
                getAppLinkHelper().openAppLink(context as CoreActivity, Uri.parse(it), true)
            },
            onActionClick = {
                vm.originalDownloadEnabled.value = false
                // An existing feedback is opened directly; otherwise a new one is started
                // when allowed, or the wait tips are shown.
                if (interferedInfo?.hasInterferedFeedbackId() == true) {
                    // If the id is null here nothing opens, yet the guide has already been closed
                    // above.
                    interferedInfo.interferedFeedbackId?.let {
                        FeedbackNavigator.openDetail(context, it)
                    }
                } else if ((vm.isAbortDeadlinePassed() || interferedInfo?.serviceJoinEnabled == true) && state != null) {
                    vm.routeToFeedback(
                        checkConfig = false,
                        projectDetail = state,
                        defaultCategory = interferedInfo!!.applyServiceJoinFeedbackCategory,
                        categoryName = interferedInfo.applyServiceJoinFeedbackCategoryName,
                        defaultDesc = interferedInfo.applyServiceJoinFeedbackText,
                    )
                } else {
                    // Raising this flag shows the wait-tips dialog composed below.
                    vm.moreActionsVisible.value = true
                }
            },
            setShouldShowToFalse = {
                vm.originalDownloadEnabled.value = false
            },
        )
    }

    // Always composed and shown only by its flag; a missing wait description becomes an empty
    // string, while the time may stay null.
    BuyerNotHandleWaitTipsDialog(
        showDialog = vm.moreActionsVisible.value,
        time = interferedInfo?.canApplyServiceJoinTsSecs,
        description = interferedInfo?.serviceJoinWaitDescription ?: "",
        setShouldShowToFalse = {
            vm.moreActionsVisible.value = false
        },
    )
}
