/*
 * Shows one PriteNex detail in Compose and turns user actions and view-model events into
 * navigation. onCreate reads the PriteNexDetailArgs from the intent and binds them to the view
 * model. It then registers the editor launcher, which Android requires before the activity is
 * started, and only after that sets the content. Edit and copy both build a PriteNexEditorInfo
 * from the loaded payload's notice: edit passes the current id and reloads the detail on a
 * successful result, while copy passes a null id. Create and delete success events set RESULT_OK
 * with a PublishLaunchResults flag and close the screen.
 */
package com.netease.huajia.obvizo.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.pritenex.ui.PriteNexDetailViewModel
import res.ColorRes
import app.theme.AppTheme
import app.common.showToast as showMsg
import app.util2.InsetsUtils
import com.netease.huajia.route.PriteNexRouter
import com.netease.huajia.route.PriteNexRouter.EditLaunchResults
import com.netease.huajia.route.PriteNexRouter.PriteNexDetailArgs
import com.netease.huajia.route.PriteNexRouter.PriteNexEditorArgs
import com.netease.huajia.route.PriteNexRouter.PriteNexEditorInfo
import com.netease.huajia.route.PriteNexRouter.PriteNexEditorRoute
import com.netease.huajia.route.PriteNexRouter.PublishLaunchResults
import pritenex.PriteNexStrings
import pritenex.ui.PriteNexDetailDialog
import pritenex.ui.renderDetailPage

class PriteNexDetailActivity : AlertActivity() {
    private class PriteNexDetailActivityResultHandler(
        private val activity: PriteNexDetailActivity,
    )  : PriteNexEditorRoute(){
        // Reload the detail once the editor reports a successful edit.
        override fun onActivityResult(result: EditLaunchResults?) {
            // A null result, or one whose editSuccess is false, leaves the shown detail as it is.
            if(result != null && result.editSuccess) {
                activity.viewModel.refreshPriteNexDetail()
            }
        }
    }


    /**
     * Assigned in onCreate. launchEditor reads it, so calling it before onCreate would throw an
     * uninitialized-property error.
     */
    private lateinit var priteNexEditorLauncher: ActivityResultLauncher<PriteNexEditorArgs>

    /**
     * Lazy, so the intent is first read when bindArguments in onCreate touches router.
     */
    private val routerLazy by lazy {
        createRouter()
    }
    private val router : PriteNexDetailArgs get() = routerLazy
    private val viewModel: PriteNexDetailViewModel by viewModels()

    private val resultCallbackLazy by lazy {
        PriteNexDetailActivityResultHandler(this)
    }
    /**
     * The same handler is passed to registerForActivityResult as both the contract and the
     * callback, so its type must fill both roles.
     */
    private val resultCallback21 : PriteNexDetailActivityResultHandler get() = resultCallbackLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the status bar colour is then set by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))
        // The arguments are bound before setContent, so the view model holds them before the first
        // composition reads it.
        viewModel.bindArguments(router)
        priteNexEditorLauncher = registerForActivityResult(
            resultCallback21,resultCallback21
        )

        setContent {
            Content()
        }

    }

    // The route arguments arrive as a Parcelable extra.
    private fun PriteNexDetailActivity.createRouter(): PriteNexDetailArgs {
        val intent = intent
        val bundle: Parcelable? = intent.getParcelableExtra("_arg")
        // A missing "_arg" extra gives null, and the non-null cast then throws, so the screen
        // cannot run without its arguments.
        return bundle as PriteNexDetailArgs
    }

    @Composable
    private fun Content() {
        AppTheme {
            InnerContent()
        }
        // The Unit key runs this collector once while Content stays composed, and cancels it when
        // Content leaves composition.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when(event) {
                    is PriteNexDetailViewModel.UiEvent.Toast -> {
                        showMsg(this@PriteNexDetailActivity, event.msg)
                    }

                    is PriteNexDetailViewModel.UiEvent.CreateSuccess -> {
                        // Creation shows a toast, then hands publishSuccess back to the caller and
                        // closes.
                        showMsg(this@PriteNexDetailActivity, getString(PriteNexStrings.createSuccessTip))
                        val intent = Intent()
                        ActivityNavigator.putResult(intent, PublishLaunchResults(
                            publishSuccess = true
                        ))
                        setResult(RESULT_OK,intent)
                        finish()
                    }

                    is PriteNexDetailViewModel.UiEvent.DeleteSuccess -> {
                        // Deletion returns deleteSuccess without a toast.
                        val intent = Intent()
                        ActivityNavigator.putResult(intent, PublishLaunchResults(
                            deleteSuccess = true
                        ))
                        setResult(RESULT_OK,intent)
                        finish()
                    }
                }
            }
        }

    }

    @Composable
    private fun InnerContent() {
        renderDetailPage(
            viewModel = viewModel,
            onBackPressed = { finish() },
            onMoreClicked = {
                viewModel.uiState.showMoreDialog.value = true
            },
            onPublishClicked = {
                viewModel.createPriteNex()
            },
            onDeleteClicked = {
                viewModel.uiState.showDeleteTipsDialog.value = true
            },
            onEditClicked = {
                launchEditor(this)
            },
            onCopyClicked = {
                openPreview(this)
            })
            // The dialog's confirm action is the only path to deletePriteNex; the delete
            // button only opens the dialog.
            PriteNexDetailDialog(viewModel) {
                viewModel.deletePriteNex()
            }
    }

    companion object {
        private fun openPreview(
            activity: PriteNexDetailActivity,
        ) {
            // Returns silently while the payload is not yet loaded, so tapping copy early does
            // nothing.
            val detailPayload =
                activity.viewModel.uiState.priteNexDetailPayload.value ?: return
            val notice = detailPayload.notice
            // Opens the editor outside the registered launcher with a null id, so no edit result
            // comes back here to trigger a refresh.
            PriteNexRouter.openEditor(
                activity,
                PriteNexEditorInfo(
                    null,
                    title = notice.title,
                    openTimeSecs = notice.openTimestampSeconds,
                    acceptCountsRange = Pair(notice.minCount, notice.maxCount),
                    deadlineTimeSecsRange =
                        if(notice.minDeadlineTimestampSeconds != null && notice.maxDeadlineTimestampSeconds != null) Pair(
                            notice.minDeadlineTimestampSeconds,
                            notice.maxDeadlineTimestampSeconds)
                        else null,
                    informDesc = notice.desc,
                    priceList = detailPayload.priceList
                )
            )
        }

        private fun launchEditor(
            activity: PriteNexDetailActivity,
        ) {
            // Same early return as openPreview: no loaded payload means no editor.
            val detailPayload =
                activity.viewModel.uiState.priteNexDetailPayload.value ?: return
            val notice = detailPayload.notice
            // Going through the launcher routes the editor's result to the handler, which
            // refreshes the detail on success.
            activity.priteNexEditorLauncher.launch(
                PriteNexEditorArgs(
                    PriteNexEditorInfo(
                        activity.viewModel.priteNexId,
                        title = notice.title,
                        openTimeSecs = notice.openTimestampSeconds,
                        acceptCountsRange = Pair(notice.minCount, notice.maxCount),
                        deadlineTimeSecsRange =
                            if(notice.minDeadlineTimestampSeconds != null && notice.maxDeadlineTimestampSeconds != null) Pair(
                                notice.minDeadlineTimestampSeconds,
                                notice.maxDeadlineTimestampSeconds)
                            else null,
                        informDesc = notice.desc,
                        priceList = detailPayload.priceList
                    )
                )
            )
        }
    }

}
