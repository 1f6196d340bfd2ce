/*
 * Runs the project submission screen. It reads parcelable args from the launching intent, passes
 * them to the view model, and renders a Compose scaffold. The top bar title depends on edit mode
 * and the commission's publish source, and the bottom bar shows only once loading finishes. One
 * long-lived effect collects view model events to launch the artwork picker, show toasts, open the
 * project detail page, or finish with a true boolean result. The picker's callback writes the
 * chosen artworks back into the view model's artworks state, which the next picker launch reads as
 * the preselection.
 */
package com.netease.huajia.solvenor

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.submission.ui.ProjectSubmissionBottomBar
import appbar.AppCommonTopAppBar
import app.alert.AlertActivity
import selriRix.ProjectSubmissionDialogUIBlock
import app.loadable.LoadState
import app.nav.ActivityNavigator
import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingArgs
import app.nav.ArtworksPickingResult
import app.nav.BooleanResult
import app.order.status.ProjectType
import app.route.ProjectDetailRouter
import app.route.SubmissionNavigator.ProjectSubmissionArgs
import app.layout.AppScaffold
import project.submission.ProjectSubmissionViewModel
import project.submission.SubmissionEvent
import solvenor.ProjectSubmissionComposables
import submissionpage.Topic
import app.theme.AppTheme

class ProjectSubmissionActivity : AlertActivity() {

    /**
     * Read lazily, so the intent is first read when onCreate passes the args to
     * viewModel.initialize.
     */
    private val args by lazy { readArgs() }

    private val viewModel: ProjectSubmissionViewModel by viewModels()

    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>

    private val pickResultCallback by lazy { PickResultCallback() }

    private fun readArgs(): ProjectSubmissionArgs = intent!!.getParcelableExtra("_arg")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Activity Result API requires registration before the activity reaches STARTED, so
        // this happens in onCreate and not inside composition. The same object serves as both
        // contract and callback.
        worksPickingLauncher = registerForActivityResult(pickResultCallback, pickResultCallback)

        viewModel.initialize(args)
        setContent {
            AppTheme {
                renderScaffold()
            }
        }
    }

    @Composable
    private fun renderScaffold() {
        AppScaffold(
            topBar = {
                renderStatusMessage()
            },
            bottomBar = {
                renderLoadingOverlay()
            },
            content = ProjectSubmissionComposables.composableLambda,
        )

        ProjectSubmissionDialogUIBlock()

        EventBlock()
    }

    @Composable
    private fun renderStatusMessage() {
        AppCommonTopAppBar(
            title = stringResource(
                if (viewModel.isEditMode()) {
                    Topic.editSubmissionTitle
                } else when (viewModel.getCommission()?.publishSource) {
                    ProjectType.PRICE_LIST -> {
                        Topic.priceListSubmissionTitle
                    }

                    else -> {
                        Topic.submissionTitle
                    }
                }
            ),
            onNavigationClick = { finish() }
        )
    }

    @Composable
    private fun renderLoadingOverlay() {
        // The bottom bar stays absent until the load state is LOADED, so it cannot act on a
        // commission that has not loaded yet.
        if (viewModel.loadState.value == LoadState.LOADED) {
            ProjectSubmissionBottomBar()
        }
    }

    @Composable
    private fun EventBlock(
        viewModel: ProjectSubmissionViewModel = viewModel()
    ) {
        val loading = viewModel.loading.value
        val focusManager = LocalFocusManager.current
        // Drops the focus once the view model raises the loading flag, then resets the flag
        LaunchedEffect(loading) {
            if (viewModel.loading.value) {
                focusManager.clearFocus(true)
                viewModel.loading.value = false
            }
        }

        // The Unit key starts collection once when the block enters composition, and recomposition
        // does not restart it.
        LaunchedEffect(Unit) {
            viewModel.events.collect { e ->
                when (e) {
                    is SubmissionEvent.RoutePageEvent -> {
                        when (e.page) {
                            "page_key_pick_images_from_works" -> {
                                // Limits the picker to 3 selections and preselects the current
                                // artworks, so the user edits the existing set rather than
                                // starting over.
                                worksPickingLauncher.launch(
                                    ArtworksPickingArgs(
                                        maxSelectableCount = 3,
                                        selectedArtworks = viewModel.artworks.value,
                                    )
                                )
                            }
                        }
                    }

                    is SubmissionEvent.ShowToast -> {
                        showToastOrEmpty(e.msg)
                    }

                    is SubmissionEvent.AppliedSuccessfulEvent -> {
                        // The detail page opens only when the commission and its id are non-null.
                        // The result is set and the screen finishes either way.
                        if (e.routeToProjectDetail) {
                            viewModel.getCommission()?.id?.let {
                                ProjectDetailRouter.openProjectDetail(
                                    this@ProjectSubmissionActivity,
                                    projectId = it
                                )
                            }

                        }
                        setResult(
                            RESULT_OK,
                            Intent().apply { ActivityNavigator.putResult(this, BooleanResult(true)) }
                        )
                        finish()
                    }

                    is SubmissionEvent.CloseEvent -> {
                        // Closing reports the same true result as a successful submission.
                        setResult(
                            RESULT_OK,
                            Intent().apply { ActivityNavigator.putResult(this, BooleanResult(true)) }
                        )
                        finish()
                    }
                }
            }
        }
    }

    private inner class PickResultCallback : ArtworkSelectorActivityRoute() {
        override fun onResult(result: ArtworksPickingResult?) {
            // A null result leaves the current artworks unchanged.
            if (result == null) return
            viewModel.artworks.value = result.selectedArtworksList
        }
    }
}
