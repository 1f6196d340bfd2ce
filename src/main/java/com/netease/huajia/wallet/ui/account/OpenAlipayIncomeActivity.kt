/*
 * Runs the screen for opening Alipay income. onCreate copies the launch arguments into the view
 * model, starts collecting view-model events, then sets the Compose content. The Compose tree goes
 * theme, then scaffold, then a top bar plus a loadable body. The body and the FAQ icon both depend
 * on the view model's stage, which is set here at launch and after the intro tap. Events either
 * open the Alipay app, hand a true result to the caller, or close the screen.
 */
package com.netease.huajia.wallet.ui.account

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.network.PathProvider
import app.route.WebNavigator
import app.theme.AppTheme
import app.common.showToast
import app.wallet.alipay.AlipayEvent
import app.wallet.alipay.OpenAlipayIncomeViewModel
import wallet.ui.account.AlipayIncomeIntroPage
import wallet.ui.account.OpenAlipayIncomeComposables
import app.wallet.alipay.pages.renderIncomeDetailPage
import appbar.AppCommonTopAppBar
import merchant.onboarding.EditableStep
import merchant.onboarding.OpenAlipayIncomeActivityLaunchArgs as EditableStepLaunchArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import kotlinx.coroutines.launch

class OpenAlipayIncomeActivity : AlertActivity() {
    private val viewModel: OpenAlipayIncomeViewModel by viewModels()

    /**
     * Lazy, so the intent extra is read on first access, which is applyArguments during onCreate.
     */
    private val arguments: EditableStepLaunchArgs by lazy { resolveArguments() }

    private suspend fun initUiEvent() {
        // collect suspends for the coroutine's lifetime and handles events one at a time, in the
        // order emitted.
        viewModel.events.collect {
            when (it) {
                AlipayEvent.RouteToAlipay -> {
                    try {
                        val uri = Uri.parse("alipays://platformapi/startapp")
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                        // finish runs only if startActivity did not throw; without a handler for
                        // the scheme, the screen stays open and shows a toast instead.
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        showToast("未安装支付宝")
                    }
                }

                AlipayEvent.Submitted -> {
                    val intent = Intent()
                    // The result is set but the activity is not finished, so the caller receives
                    // it only when a later Finish event or back press closes the screen.
                    ActivityNavigator.putResult(intent,BooleanResult(true))
                    setResult(RESULT_OK, intent)
                }

                AlipayEvent.Finish -> {
                    finish()
                }
            }
        }
    }

    @Composable
    private fun buildRootContent() {
        AppTheme {
            buildMainContent()
        }
    }

    @Composable
    private fun buildMainContent() {
        AppScaffold(
            topBar = {
                buildContentBody()
            },
            content = { paddingValues ->
                buildMainPanel(paddingValues)
            },
        )
    }

    @Composable
    private fun buildContentBody() {
        // The FAQ flag is recomputed from the stage on each composition of the top bar.
        renderTopBar(
            showFaq = viewModel.stage == EditableStep.INTRO,
            onBack = { finish() },
            onFaq = ::openFaqPage
        )
    }

    private fun openFaqPage() {
        val url = PathProvider.instance.resolveH5Url("/wv/faq/zfb")
        WebNavigator.open(this, url)
    }

    @Composable
    private fun buildMainPanel(paddingValues: PaddingValues) {
        AppLoadable(
            viewModel.loadState,
            viewModel.errorMessage.value ?: "",
            performLoad = {
                viewModel.getAlipayInfo()
            }
        ) {
            buildBodyItems()
        }
    }

    @Composable
    private fun buildBodyItems() {
        // For example, a launch with step INTRO shows the intro page. Tapping it sets the stage to
        // INIT, after which this branch renders the detail page and the FAQ icon is no longer
        // requested.
        if (viewModel.stage == EditableStep.INTRO) {
            AlipayIncomeIntroPage(
                onClick = ::startInitialization
            )
        } else {
            renderIncomeDetailPage()
        }
    }

    private fun startInitialization() {
        viewModel.stage = EditableStep.INIT
    }


    @Composable
    private fun renderTopBar(
        showFaq: Boolean,
        onBack: () -> Unit = {},
        onFaq: () -> Unit
    ) {
        AppCommonTopAppBar(
            title = stringResource(viewModel.titleResId.value),
            onNavigationClick = onBack,
            actions = {
                buildTopBarActions(
                    showFaq,
                    onFaq
                )
            }
        )
    }

    @Composable
    private fun buildTopBarActions(
        showFaq: Boolean,
        onFaq: () -> Unit,
    ) {
        if (showFaq) {
            IconButton(
                onClick = onFaq,
                content = OpenAlipayIncomeComposables.iconContent
            )
        }
    }

    private fun resolveArguments(): EditableStepLaunchArgs {
        val argument: EditableStepLaunchArgs? = intent.getParcelableExtra("_arg")
        // The !! throws NullPointerException when the intent has no "_arg" extra, so the activity
        // fails during onCreate.
        return argument!!
    }

    private fun applyArguments() {
        // A null page type leaves the view model's existing account type untouched.
        arguments.pageTypeForEditableStep?.let {
            viewModel.accountType = it
        }
        viewModel.stage = arguments.step
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are applied before setContent, so the first composition already sees the
        // launched stage.
        applyArguments()
        // The collector is tied to lifecycleScope and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            initUiEvent()
        }
        setContent {
            buildRootContent()
        }
    }

}
