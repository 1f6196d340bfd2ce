/*
 * Runs a creator authentication screen: a guide page, then an edit page where the user attaches
 * artworks and evidence images and submits them. onCreate registers two media pickers and loads
 * the route arguments into CreatorAuthViewModel. It then renders whichever page the view model's
 * currentPage state names. The view model emits one-shot ViewActions, collected in EventBlock,
 * which launch a picker or finish the activity with an OK result. DialogBlock reads the same
 * shared state to show the loading, picking-method, submit-confirm and assessment dialogs. Picked
 * artworks go through a repository upload before they are added, while evidence images go straight
 * to the view model.
 */
package com.netease.huajia.auth.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import auth.ui.CreatorAuthEditPage
import auth.ui.CreatorAuthGuidePage as guideContent
import auth.res.AuthStrings
import res.ColorRes
import common.CommonStrings
import app.repository2.ConfigRepository
import app.dialog.basicAlertDialog as ImageAlertDialog
import dialog.basicAlertDialog
import app.common.showToast
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import app.event.CommonEvent
import app.collection.type.ListEntryType
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.nav.dispatchUri
import app.nav.getAppLinkHelper as appRouter
import org.greenrobot.eventbus.EventBus
import resource.ResourceStatus
import app.route.AuthRouter
import app.route.ImageViewerLauncher
import common.CommonStrings as TextRes
import app.theme.AppTheme as ThemeProvider
import artwork.filter.tabs.UploadArtworkDialogBlock as UploadArtworkDialog
import app.util2.InsetsUtils
import auth.viewmodel.CreatorAuthUIState
import auth.viewmodel.CreatorAuthViewModel
import app.watermark.PickImageWatermarkSettings

class CreatorAuthActivity : AlertActivity() {

    private val viewModel: CreatorAuthViewModel by viewModels()

    private val coreActivity get() = self()

    private val args by lazy {
        // The !! makes a missing CreatorAuthArg throw the first time args is read, which happens
        // in onCreate through loadArgs.
        ActivityNavigator.getArgs<AuthRouter.CreatorAuthArg>(intent)!!
    }

    private val mediaPicker by lazy {
        // Serves the artwork actions in EventBlock. Picks are uploaded as ListEntryType.AUTH
        // entries, and only the onAllUploadSuccess callback passes the uploaded results to
        // addArtworks.
        AppMediaPicker(
            this,
            onPickResult = { mediaManagements ->
                viewModel.repository.startUpload(
                    context = coreActivity,
                    images = mediaManagements,
                    uploadArtworkType = ListEntryType.AUTH,
                    updateWatermarkPreference = true,
                    onAllUploadSuccess = {
                        viewModel.addArtworks(it)
                    }
                )
            }
        )
    }

    private val artworkPicker by lazy {
        // Serves the evidence actions in EventBlock. Picks with a null localMedia are dropped by
        // mapNotNull before addEvidence, so nothing is uploaded through the repository here.
        AppMediaPicker(
            this,
            onPickResult = { mediaManagements ->
                viewModel.addEvidence(mediaManagements.mapNotNull { it.localMedia }, coreActivity)
            }
        )
    }



    /**
     * Deletes the authed artwork at a given position and follows the request's status with this
     * activity as lifecycle owner. The loading flag is set while the request is pending and
     * cleared on success or error.
     */
    private fun observeArtworkLoad(index: Int) {
        val artworks = viewModel.state.editPageUIState.authArtworks
        // getOrNull turns a stale index into a no-op: with two artworks, index 3 yields null and
        // no delete request is sent.
        val id = artworks.value.getOrNull(index)?.id ?: return
        viewModel.deleteAuthedArtwork(id).observe(
            this
        ) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    viewModel.setLoading(true)
                }
                ResourceStatus.SUCCESS -> {
                    viewModel.setLoading(false)
                    EventBus.getDefault().post(CommonEvent(
                        23
                    ))
                    // Assigns a new list instead of mutating in place, so observers of the state
                    // see the change. The id captured at click time is used here, so the entry
                    // removed does not depend on its current position.
                    artworks.value = artworks.value.toMutableList().apply {
                        removeAll { artwork -> artwork.id == id }
                    }
                }

                ResourceStatus.ERROR -> {
                    viewModel.setLoading(false)
                    // orEmpty keeps a null error message from reaching the toast.
                    coreActivity.showToast(it.message.orEmpty())
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, which are then made transparent over the given
        // background color.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setTransparentSystemBars(window, getColor(ColorRes.systemBarBackground))

        // Both pickers register their launchers here, before EventBlock can launch either of them.
        mediaPicker.registerLaunchers(this)
        artworkPicker.registerLaunchers(this)
        // Arguments are loaded before setContent, so the first composition already sees the state
        // derived from them.
        viewModel.loadArgs(args)

        setContent {
            ThemeProvider {
                // Reading currentPage.value inside composition makes the screen recompose and
                // switch pages when the view model changes it.
                val state = viewModel.state.currentPage.value

                when (state) {
                    CreatorAuthUIState.AuthPage.GUIDE -> {
                        val pageUIState = viewModel.state.guidePageUIState
                        // Tapping the guide's main button asks the view model for the auth detail.
                        // A null guideUrl is passed on as an empty string.
                        guideContent(
                            creatorAuthType = args.authType,
                            onClicked = {
                                viewModel.getAuthDetail(coreActivity)
                            },
                            onBackClicked = {
                                onBackPressed()
                            },
                            url = viewModel.state.guideUrl ?: "",
                            uiState = pageUIState,
                        )
                    }

                    CreatorAuthUIState.AuthPage.EDIT -> {
                        CreatorAuthEditPage(
                            viewModel = viewModel,
                            onBackClicked = {
                                onBackPressed()
                            },
                            onAuthedArtworkClicked = { index ->
                                ImageViewerLauncher.openImages(
                                    context = coreActivity,
                                    images = viewModel.state.editPageUIState.authArtworks.value.map {
                                        // The viewer gets every authed artwork's URL and opens at
                                        // the tapped index, so the user can swipe through the
                                        // whole list.
                                        ImageViewerLauncher.ImageData(url = it.url)
                                    },
                                    initialPosition = index
                                )
                            },
                            onDeleteAuthedArtworkClicked = { index ->
                                observeArtworkLoad(index)
                            },
                            onDeleteAuthedEvidencesClicked = { index ->
                                viewModel.deleteEvidence(index, coreActivity)
                            },
                        )
                    }
                }

                // The dialogs and the action collector are composed after the page content,
                // whichever page is shown.
                DialogBlock(
                    viewModel = viewModel
                )
                EventBlock()
            }
        }
    }



    @Composable
    private fun EventBlock() {
        // LaunchedEffect(Unit) starts collecting once, when EventBlock enters composition. It is
        // not restarted on recomposition and stops when the block leaves composition.
        LaunchedEffect(Unit) {
            viewModel.actions.collect {
                when (it) {
                    CreatorAuthViewModel.ViewAction.FinishPageAction -> {
                        // The result carries CreatorAuthResult(true) so the caller can tell this
                        // finish apart from a back press.
                        setResult(RESULT_OK, Intent().apply {
                            ActivityNavigator.putResult(this, AuthRouter.CreatorAuthResult(true))
                        })
                        finish()
                    }

                    // At most 3 artworks in total
                    CreatorAuthViewModel.ViewAction.PickArtworkFromAlbumAction -> {
                        // The album pick is capped so the total stays at three. For example, with
                        // one artwork attached, maxSelectableCount is 3 - 1 = 2.
                        mediaPicker.launchPhotoPicker(
                            maxSelectableCount = 3 - viewModel.state.editPageUIState.authArtworks.value.size,
                        )
                    }

                    CreatorAuthViewModel.ViewAction.PickArtworkFromCameraAction -> {
                        // The camera launch passes no count, so no cap is applied on this path.
                        mediaPicker.launchCamera(
                        )
                    }

                    // At most 6 evidences in total
                    CreatorAuthViewModel.ViewAction.PickEvidenceFromAlbumAction -> {
                        // Same cap rule with a total of six: with four evidence images attached,
                        // up to 2 more can be picked.
                        artworkPicker.launchPhotoPicker(
                            maxSelectableCount = 6 - viewModel.state.editPageUIState.authEvidences.value.size,
                        )
                    }

                    CreatorAuthViewModel.ViewAction.PickEvidenceFromCameraAction -> {
                        artworkPicker.launchCamera(
                        )
                    }
                }
            }
        }
    }


    @Composable
    private fun DialogBlock(
        viewModel: CreatorAuthViewModel
    ) {

        val state = viewModel.state
        val context = LocalContext.current

        // Driven by the shared showLoadingDialog flag, which observeArtworkLoad toggles through
        // setLoading.
        showLoadingDialog(
            state.showLoadingDialog.value
        )

        // Each selector owns its own visibility flag in the state and clears it through
        // setShouldShowToFalse. Choosing camera or album goes back through the view model, which
        // emits the matching ViewAction for EventBlock.
        showPickingMethodSelector(
            visible = state.showArtworkPhotoPickingMethodDialog.value,
            setShouldShowToFalse = {
                state.showArtworkPhotoPickingMethodDialog.value = false
            },
            onCameraClicked = {
                viewModel.pickAuthedArtworkFromCamera()
            },
            onAlbumClicked = {
                viewModel.pickAuthedArtworkFromAlbum()
            },
        )

        showPickingMethodSelector(
            visible = state.showEvidencePhotoPickingMethodDialog.value,
            setShouldShowToFalse = {
                state.showEvidencePhotoPickingMethodDialog.value = false
            },
            onCameraClicked = {
                viewModel.pickAuthedEvidenceFromCamera()
            },
            onAlbumClicked = {
                viewModel.pickAuthedEvidenceFromAlbum()
            },
        )

        // Confirming clears the flag before calling editAuthDetail, so the dialog closes as soon
        // as the submit starts.
        if (state.editPageUIState.showSubmitConfirmDialog.value) {
            basicAlertDialog(
                title = stringResource(AuthStrings.submitTitle),
                message = AnnotatedString(stringResource(AuthStrings.submitMessage)),
                onDismissClick = {
                    state.editPageUIState.showSubmitConfirmDialog.value = false
                },
                onConfirmClick = {
                    state.editPageUIState.showSubmitConfirmDialog.value = false
                    viewModel.editAuthDetail(context)
                },
                confirmText = stringResource(AuthStrings.submitConfirm),
                cancelText = stringResource(AuthStrings.submitCancel),
            )
        }


        // The dialog shows only when the flag is set and an assessment is present. A null
        // assessment keeps it hidden even if shouldShow is true.
        val assessmentDialogState = state.guidePageUIState.showAssessmentDialogState.value
        val assessment = assessmentDialogState.assessment
        if (assessmentDialogState.shouldShow && assessment != null) {
            ImageAlertDialog(
                title = assessment.title,
                description = AnnotatedString(assessment.description),
                positiveText = stringResource(TextRes.confirm),
                negativeText = stringResource(CommonStrings.cancel),
                onPositiveClicked = {
                    appRouter().dispatchUri(this@CreatorAuthActivity, assessment.linkUrl)
                    viewModel.dismissDialog()
                },
                onNegativeClicked = {
                    if (!assessment.canSkip) {
                        // When the assessment cannot be skipped, declining it is reported to the
                        // view model. Cancelling and dismissing take the same path, so neither one
                        // bypasses that report.
                        viewModel.onRequiredAssessmentDeclined()
                    }
                    viewModel.dismissDialog()
                },
                onDismiss = {
                    if (!assessment.canSkip) {
                        viewModel.onRequiredAssessmentDeclined()
                    }
                    viewModel.dismissDialog()
                },
            )
        }


        // Gets the same repository whose startUpload the artwork picker calls.
        UploadArtworkDialog(viewModel.repository)

    }


}
