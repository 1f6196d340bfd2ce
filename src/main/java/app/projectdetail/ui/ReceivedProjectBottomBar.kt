/*
 * Draws the bottom action bar for a received order's detail screen, using the order that
 * ReceivedOrderDetailViewModel holds. ReceivedProjectBottomBar reads orderInfo and emits nothing
 * while it is null. Otherwise it puts an urge text or a spacer on the left and a status-dependent
 * button group on the right. ContactIMButton and UploadArtworkButton each fetch the view model
 * through viewModel(), so they see the bar's instance only under the same ViewModelStoreOwner.
 * Clicks either route to chat or review screens, or write view-model state such as urgeEnabled for
 * other code to act on.
 */
package app.projectdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonDefaults
import app.route.OrderReviewNavigator
import app.theme.AppTheme
import app.ui.util.expandTouchArea
import app.ui.spacer.GroupSpacer
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import com.netease.huajia.route.ChatRouter

@Composable
private fun ContactIMButton(orderViewModel: ReceivedOrderDetailViewModel = viewModel()) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val orderInfo = orderViewModel.orderInfo.value ?: return

    // The local function captures context and the orderInfo read in this composition, so the chat
    // target is the demander from the latest recomposition.
    fun openChat() {
        ChatRouter.openChatWithExtras(context, contactId = orderInfo.demander.nimAccountId)
    }
    app.button2.AppSecondaryButtonMedium(
        text = stringResource(app.projectdetail.UiStringIds.contact),
        contentPadding = AppButtonDefaults.roundedSmall,
        placeholder = "\u56db\u5b57\u5360\u4f4d",
        onClick = ::openChat,
    )
}

@Composable
fun ReceivedProjectBottomBar(orderViewModel: ReceivedOrderDetailViewModel = viewModel()) {
    val orderInfo = orderViewModel.orderInfo.value ?: return
    val context = androidx.compose.ui.platform.LocalContext.current
    // These are the four statuses that get buttons in the when below; for NEW, PAY_TIMEOUT,
    // PAY_CANCELLED or a null status, the left slot is a spacer and the right group is empty.
    val shouldShow =
        orderInfo.status == app.artwork2.OrderStatusId.ONGOING ||
            orderInfo.status == app.artwork2.OrderStatusId.FINISHED ||
            orderInfo.status == app.artwork2.OrderStatusId.TERMINATED ||
            orderInfo.status == app.artwork2.OrderStatusId.ADMIN_CLOSED
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (shouldShow) {
            // This does not show anything itself; it only sets urgeEnabled to true, leaving the
            // display to whatever observes that flag.
            fun showDialog() {
                orderViewModel.urgeEnabled.value = true
            }
            Text(
                text = stringResource(app.projectdetail.UiStringIds.urge),
                modifier = Modifier.clickable(onClick = ::showDialog).expandTouchArea(12),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2,
            )
        } else {
            // The left slot always holds a child, so SpaceBetween keeps pushing the button group
            // to the end.
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(16.dp))
        }

        androidx.compose.foundation.layout.Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each status maps to a fixed set: for example, ONGOING gives chat plus upload, while
            // TERMINATED gives chat alone.
            when (orderInfo.status) {
                null,
                app.artwork2.OrderStatusId.NEW,
                app.artwork2.OrderStatusId.PAY_TIMEOUT,
                app.artwork2.OrderStatusId.PAY_CANCELLED,
                -> {}

                app.artwork2.OrderStatusId.ONGOING -> {
                    ContactIMButton()
                    GroupSpacer(false)
                    UploadArtworkButton()
                }

                app.artwork2.OrderStatusId.FINISHED -> {
                    ContactIMButton()
                    // The safe call yields null when reviewStatus is null; then neither branch
                    // below runs, and only the chat button shows.
                    val isReviewedByMe = orderInfo.reviewStatus?.isReviewedBy(isSeller = true)
                    if (isReviewedByMe == true) {
                        GroupSpacer(false)
                        app.button2.AppButtonMedium(
                            text = stringResource(id = app.projectdetail.UiStringIds.viewReview),
                            placeholder = "\u56db\u5b57\u5360\u4f4d",
                            onClick = {
                                OrderReviewNavigator.openOrderReviewDetailAsProject(context, orderInfo.id)
                            },
                        )
                    } else if (isReviewedByMe == false) {
                        GroupSpacer(false)
                        app.button2.AppButtonMedium(
                            text = stringResource(id = app.projectdetail.UiStringIds.review),
                            placeholder = "\u56db\u5b57\u5360\u4f4d",
                            onClick = {
                                orderViewModel.api.routeToCreateReview(orderInfo.id)
                            },
                        )
                    }
                }

                app.artwork2.OrderStatusId.TERMINATED,
                app.artwork2.OrderStatusId.ADMIN_CLOSED,
                -> {
                    ContactIMButton()
                }
            }
        }
    }
}

@Composable
private fun UploadArtworkButton(viewModel: ReceivedOrderDetailViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    val projectDetail = viewModel.projectDetail.value
    val stageText = projectDetail?.currentStage?.name ?: ""
    app.button2.AppButtonMedium(
        text = "\u4e0a\u4f20$stageText",
        placeholder = "\u56db\u5b57\u5360\u4f4d",
        onClick = { viewModel.checkUploadTimeout() },
    )
}
