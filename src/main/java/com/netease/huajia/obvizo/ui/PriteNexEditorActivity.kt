/*
 * Hosts a Compose form editor driven by PriteNexEditorViewModel. onCreate seeds the view model
 * from the launch args and registers two result launchers. The price-list launcher triggers a
 * config reload when it gets a true result. The detail launcher finishes this screen with an
 * edit-success result after a successful publish. While the page is composed, the view model's
 * event channel is collected to open the price list, finish with a result or clear focus. Both
 * back paths check validateContent before leaving.
 */
package com.netease.huajia.obvizo.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.PriteNexRouter
import pritenex.ui.PriteNexEditorDialog as ProjectInformEditorDialog
import pritenex.ui.PriteNexEditorPage
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.pritenex.ui.PriteNexEditorViewModel
import app.theme.AppTheme

class PriteNexEditorActivity: AlertActivity() {

    private val viewModel by viewModels<PriteNexEditorViewModel>()
    /**
     * The cast fails if the intent carries no EditLaunchArgs, so this activity must be opened
     * through PriteNexRouter with those args.
     */
    private val launchArgs = lazy { ActivityNavigator.getArgs<PriteNexRouter.PriteNexEditorArgs>(intent)!! }
    /**
     * Lazy so the callback object is built only when onCreate first reads it; each object serves
     * as both the contract and the callback in registerForActivityResult.
     */
    private val priceListCallback = lazy { createPriceListCallback() }
    private val detailCallback = lazy { createDetailCallback() }
    /**
     * Lateinit, so launching before onCreate assigns it throws.
     */
    private lateinit var priceListEditLauncher: ActivityResultLauncher<PriceListRouter.PriceListDetail>
    private lateinit var priteNexDetailLauncher : ActivityResultLauncher<PriteNexRouter.PriteNexDetailArgs>

    /**
     * A true result from validateContent keeps the user on the page; onBackClick in ContentRoot
     * applies the same rule.
     */
    override fun onBackPressed() {
        // The view model gets the chance to consume the back press first
        if(viewModel.validateContent()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration sits in onCreate because registerForActivityResult throws once the
        // lifecycle has reached STARTED.
        priceListEditLauncher = registerForActivityResult(priceListCallback.value, priceListCallback.value)

        priteNexDetailLauncher = registerForActivityResult(detailCallback.value, detailCallback.value)

        // With null editorFormInfo, formPayload keeps whatever value the view model already holds.
        launchArgs.value.editorFormInfo?.let {
            viewModel.formPayload = it
        }

        setContent {
            ContentScreen()
        }
    }

    @Composable
    private fun ContentScreen() {
        AppTheme {
            ContentRoot()
        }
    }

    @Composable
    private fun ContentRoot() {
        val focusManager = LocalFocusManager.current
        PriteNexEditorPage(
            editorViewModel = viewModel,
            onNextClick = {
                if(!viewModel.validateForm(this)) return@PriteNexEditorPage
                priteNexDetailLauncher.launch(
                    PriteNexRouter.PriteNexDetailArgs(
                        priteNexEditorInfo = viewModel.formPayload
                    )
                )
            },
            onBackClick = {
                if(viewModel.validateContent()) return@PriteNexEditorPage
                finish()
            }
        )
        ProjectInformEditorDialog(
            viewModel = viewModel
        )

        // The Unit key starts collection once per composition, and it is cancelled when
        // ContentRoot leaves composition.
        LaunchedEffect(Unit) {
            viewModel.eventChannel.collect {
                when(it) {
                    is PriteNexEditorViewModel.EditorEvent.ViewPriceList -> {
                        priceListEditLauncher.launch(
                            PriceListRouter.PriceListDetail(
                                payloads = it.payloads,
                            )
                        )
                    }
                    is PriteNexEditorViewModel.EditorEvent.FinishPage -> {
                        val intent = Intent()
                        ActivityNavigator.putResult(
                            intent, PriteNexRouter.EditLaunchResults(
                                editSuccess = it.shouldReturnResult
                            )
                        )
                        // RESULT_OK is set even when shouldReturnResult is false, so callers must
                        // read editSuccess rather than the result code.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    PriteNexEditorViewModel.EditorEvent.HideSoftKeyboard -> {
                        focusManager.clearFocus()
                    }
                }
            }
        }
    }

    private fun createPriceListCallback() = object: PriceListRouter.PriceListEditBase() {
        override fun onActivityResult(result: BooleanResult?) {
            // A null or false result means nothing changed in the price list, so no reload is
            // done.
            if(result == null || !result.value) return
            // Runs in lifecycleScope, so the reload is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                viewModel.reloadConfig(this@PriteNexEditorActivity)
            }
        }
    }

    private fun createDetailCallback() = object: PriteNexRouter.PriteNexDetailRoute() {
        override fun onActivityResult(result: PriteNexRouter.PublishLaunchResults?) {
            // Unlike FinishPage, this path always reports editSuccess as true, because it is only
            // reached after a successful publish.
            if(result == null || !result.publishSuccess) return
            val intent = Intent()
            ActivityNavigator.putResult(
                intent = intent,
                result = PriteNexRouter.EditLaunchResults(
                    editSuccess = true
                )
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
