/*
 * Shows the confirmation screen for a Dm order preview and drives its payment through
 * DmConfirmOrderViewModel. onCreate reads the launch arguments and hands them to the view model.
 * It then composes a gradient background holding a top bar, the order page, and a bottom bar with
 * the agreements and the pay button. Bar actions go back to the view model, whose one-shot events
 * are collected here to show toasts or to open the order detail and close. The payment context is
 * bound to the view model again on every resume.
 */
package com.netease.huajia.product_order_preview

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.netease.huajia.route.ChatRouter
import app.nav.ActivityNavigator
import order.preview.args.DmOrderPreviewArgs
import app.alert.AlertActivity
import app.theme.AppTheme
import theme.ThemeTokens
import app.pay2.PayFlowStatusDialog
import app.util2.InsetsUtils
import app.route.WebNavigator
import app.route.OrderNavigator
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import workflow.model.AgreementWrapper
import components.BottomBar
import components.ConfirmOrderPage
import design.ColorRes
import compose.withAlpha
import res.R

class DmConfirmOrderActivity : AlertActivity() {
    /**
     * Read once, on first access. The !! makes the activity throw if the intent carries no
     * DmOrderPreviewArgs.
     */
    private val launchArgs: DmOrderPreviewArgs by lazy {
        ActivityNavigator.getArgs<DmOrderPreviewArgs>(intent)!!
    }
    private val viewModel: DmConfirmOrderViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars. The background is set before systemBarsPadding
        // on the root Box, so the gradient fills the whole window while the padding keeps the
        // bars' content clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.status_bar))
        // Must run before setContent, because the composition reads getOrderPreview and
        // getPayStateDM, which rely on fields this call sets. When the activity is recreated, the
        // view model keeps its first arguments.
        viewModel.initialize(launchArgs)
        setContent {
            AppTheme {
                // The gradient runs from the brand primary colour at 50% alpha at the top to 10%
                // alpha at the bottom.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colorStops = *arrayOf(
                                    0f to ThemeTokens.colors.brand.primary.withAlpha(0.5f),
                                    1f to ThemeTokens.colors.brand.primary.withAlpha(0.1f)
                                )
                            ),
                        )
                        .systemBarsPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        AppCommonTopAppBar(
                            title = stringResource(R.string.feed_order_confirm),
                            navigationIcon = NavigationIcon.BACK,
                            onBackClick = { onCloseClicked() },
                            containerColor = Color.Unspecified,
                            elevation = 0.dp
                        )
                        // weight(1f) gives the page all the height left between the top bar and
                        // the bottom bar, so the bottom bar stays at the foot of the column.
                        ConfirmOrderPage(
                            viewModel = viewModel,
                            modifier = Modifier.weight(1f).fillMaxWidth()
                        )
                        BottomBar(
                            viewModel = viewModel,
                            agreements = viewModel.getOrderPreview().getAgreements()
                                .mapNotNull {
                                    // Entries for which create returns null are left out of the
                                    // bar. submitOrder still sends every agreement URL to payment.
                                    AgreementWrapper.create(
                                        name = it.getShowName(),
                                        url = it.getUrl()
                                    )
                                },
                            onPayClicked = { startPayment() },
                            onMessageClicked = { openChatPage() },
                            onCheckedChanged = { checked -> onAgreementChecked(checked) },
                            onAgreementClicked = { onAgreementClicked(it) }
                        )
                    }
                }
                // Keyed on Unit, so collection starts once and lasts as long as this composition.
                // Events sent while nothing is collecting wait in the view model's buffered
                // channel.
                LaunchedEffect(Unit) {
                    viewModel.getUiEvents().collect { event ->
                        when (event) {
                            is DmConfirmOrderViewModel.UiEvent.PaySuccess -> {
                                val orderId = event.orderId
                                // A success without an order id does nothing, and the screen stays
                                // open.
                                if (orderId != null) {
                                    OrderNavigator.openOrderDetail(this@DmConfirmOrderActivity.self(), orderId)
                                    // finish removes this screen from the back stack, so pressing
                                    // back from the order detail does not return here.
                                    finish()
                                }
                            }

                            is DmConfirmOrderViewModel.UiEvent.ShowResToast -> {
                                val message = getString(event.resId)
                                showToast(message)
                            }
                        }
                    }
                }
                // The dialog state is read from the pay controller. When the dialog reports that
                // the retry limit is reached, onRetryClicked asks the controller to retry.
                PayFlowStatusDialog(
                    state = viewModel.getPayStateDM().getPayFlowState(),
                    onMaxRetryReached = { onRetryClicked() }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens, so the controller's card
        // selection callback is registered again with this activity as the context.
        viewModel.bindPayContext(this)
    }

    /**
     * Whether payment starts or a toast appears depends on the agreement checkbox state held in
     * the view model.
     */
    private fun startPayment() {
        viewModel.submitOrder(this@DmConfirmOrderActivity.self())
    }

    private fun onCloseClicked() {
        finish()
    }

    private fun openChatPage() {
        // Opens a chat with the artist of this order preview, identified by the artist's user id.
        ChatRouter.openChatWithCommission(
            this.self(),
            viewModel.getOrderPreview().getArtist().getUserId()
        )
    }

    private fun onAgreementChecked(checked: Boolean) {
        viewModel.setAgreementChecked(checked)
    }

    private fun onAgreementClicked(agreement: AgreementWrapper) {
        WebNavigator.open(this@DmConfirmOrderActivity.self(), agreement.url)
    }

    private fun onRetryClicked() {
        viewModel.getPayStateDM().retry()
    }
}
