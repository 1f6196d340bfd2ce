/*
 * Lets the user pick either a previously published commission or a saved draft, then returns the
 * choice to the caller as an activity result. The caller passes PickerArgs saying which lists to
 * offer, and onCreate passes them to the view model before showing the page. A pick does not
 * return right away: it asks the view model to load the full detail or draft. A LaunchedEffect
 * watches the view model's commissionDetail and selectedDraft, and the first time either is
 * non-null it packs both into PickerResults as JSON and finishes. Errors from the view model
 * appear as toasts, and a loading dialog follows its isLoading flag.
 */
package com.netease.huajia.project_publish.ui.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.callback.ActivityCallbacks
import app.common.showToast
import app.dialog.showLoadingDialog
import app.json.JsonHelper
import app.publish.history.CommissionPublishHistoryPickerPage
import app.publish.invitation.CommissionPublishHistoryPickerViewModel
import app.theme.AppTheme
import app.tracking.EventTracker
import com.netease.huajia.project_publish.model.CommissionPublishDraft
import com.netease.huajia.project_publish.model.PublishedCommission
import com.netease.huajia.projects.model.CommissionDetailPayload
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract

class CommissionPublishHistoryPickerActivity : AlertActivity() {
    companion object {
        /**
         * Says which lists the page offers; if both flags are false, onCreate finishes at once
         * without setting a result.
         */
        @Parcelize
        data class PickerArgs(val showDraftList: Boolean, val showPublishedList: Boolean) :
            ActivityArgs

        /**
         * Both values travel as JSON strings, and either may be null; each getter replaces null
         * with an empty string before parsing.
         */
        @Parcelize
        data class PickerResults(
            private val commissionDetailPayloadJsonStr: String?,
            private val commissionDraftJsonStr: String?
        ) : ActivityResult {
            fun getCommissionDetailPayload() = JsonHelper.fromString(
                commissionDetailPayloadJsonStr ?: "", CommissionDetailPayload::class.java
            )
            fun getCommissionDraft() = JsonHelper.fromString(
                    commissionDraftJsonStr ?: "", CommissionPublishDraft::class.java
                )
        }

        /**
         * Ties PickerArgs and PickerResults to this activity by its class name, so callers can
         * start it and receive its result through the navigator.
         */
        abstract class PickerContract :
            ExtraArgContract<PickerArgs, PickerResults>(CommissionPublishHistoryPickerActivity::class.java.name),
            ActivityCallbacks<PickerResults>

        @Composable
        private fun renderScreen(activity: CommissionPublishHistoryPickerActivity) {
            AppTheme(isTransparentStatusBar = false) {
                renderPickerContent(activity = activity)
            }
        }
        @Composable
        private fun renderPickerContent(activity: CommissionPublishHistoryPickerActivity) {
            val viewModel = activity.viewModel
            CommissionPublishHistoryPickerPage(
                onBackClicked = { navigateBack(activity) },
                onConfirmUseHistoryClicked = { onPublishedSelected(activity, it) },
                onConfirmUseDraftClicked = { onDraftSelected(activity, it) }
            )
            // These are read from the view model, so the effect below re-runs whenever either
            // value changes.
            val payload = viewModel.commissionDetail
            val draft = viewModel.selectedDraft
            // Hand the loaded commission or draft back to the caller and close
            LaunchedEffect(payload, draft) {
                // Both fields are serialized even though a single pick usually fills only one of
                // them; the caller decides which getter to use.
                if (payload != null || draft != null) {
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            ActivityNavigator.putResult(
                                this,
                                PickerResults(
                                    commissionDetailPayloadJsonStr = JsonHelper.toJson(payload),
                                    commissionDraftJsonStr = JsonHelper.toJson(draft)
                                )
                            )
                        }
                    )
                    activity.finish()
                }
            }
            // Keyed on Unit, so only one collector runs for the life of the composition.
            LaunchedEffect(Unit) {
                viewModel.errorChannel.collect {
                    activity.showToast(it)
                }
            }
            showLoadingDialog(viewModel.isLoading)
        }

        private fun navigateBack(activity: CommissionPublishHistoryPickerActivity) {
            activity.onBackPressed()
        }

        /**
         * Only the id is used; the result goes back later through the LaunchedEffect once the
         * detail has loaded. The tracking event is sent right away, whether or not the load
         * succeeds.
         */
        private fun onPublishedSelected(activity: CommissionPublishHistoryPickerActivity, item: PublishedCommission) {
            activity.viewModel.loadCommissionDetail(item.id)
            activity.trackTabClick(CommissionPublishHistoryPickerViewModel.PickerMode.PUBLISHED)
        }

        /**
         * Same deferred flow as for published items, but it goes through selectedDraft.
         */
        private fun onDraftSelected(activity: CommissionPublishHistoryPickerActivity, draft: CommissionPublishDraft) {
            activity.viewModel.loadDraftDetail(draft)
            activity.trackTabClick(CommissionPublishHistoryPickerViewModel.PickerMode.DRAFT)
        }
    }

    /**
     * Lazy, and `!!` requires the launching intent to carry PickerArgs; without them the first
     * read in onCreate throws.
     */
    private val pickerArgs by lazy {
        ActivityNavigator.getArgs<PickerArgs>(intent)!!
    }
    private val viewModel by viewModels<CommissionPublishHistoryPickerViewModel>()

    private fun trackTabClick(tab: CommissionPublishHistoryPickerViewModel.PickerMode) {
        // Converts the mode to the label string sent as the draft_tab event parameter.
        val draftTab = when (tab) {
            CommissionPublishHistoryPickerViewModel.PickerMode.DRAFT -> {
                "草稿"
            }

            CommissionPublishHistoryPickerViewModel.PickerMode.PUBLISHED -> {
                "历史发布"
            }
        }
        EventTracker.reportEvent(
            context = this,
            eventId = "home_add_ser_draftload_click",
            params = mapOf("draft_tab" to draftTab)
        )
    }

    /**
     * The page's back button also comes through here via navigateBack, so both back paths follow
     * the same multi-select rule.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Leave multi-select mode first instead of closing the page
        val state = viewModel.selectedTab?.multiSelectState

        if (state != null && state.isEnabled) {
            // Both the flag and the selection are reset, so multi-select mode starts empty when it
            // is entered again.
            state.isEnabled = false
            state.selectedIds.clear()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closing here leaves the activity's default result, which is RESULT_CANCELED.
        if (!pickerArgs.showPublishedList && !pickerArgs.showDraftList) {
            finish()
            return
        }
        // Called before setContent so the view model already has the args when the page first
        // composes.
        viewModel.initialize(pickerArgs)
        setContent {
            renderScreen(this)
        }
    }
}
