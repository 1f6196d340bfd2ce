/*
 * Shows the supplementary-info screen for one artwork. The view model is seeded from the parcel in
 * the intent. Two result launchers open the tag editor and the linked-product selector, and they
 * push any changes back into the view model. A Compose page renders the view model's state. A
 * loading dialog follows the submitting flag, and the view model's event channel drives toasts and
 * the screen's final result.
 */
package com.netease.huajia.artworks.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import app.artworks.ui.SupplementArtworkInfoPage
import app.dialog.showLoadingDialog
import kotlinx.coroutines.flow.FlowCollector
import app.route.ArtworkNavigator
import app.nav.ActivityNavigator
import app.artworks.supplement.SupplementArtworkInfoViewModel
import app.theme.AppTheme
import app.common.showToast

class SupplementArtworkInfoActivity : AlertActivity() {

    private val viewModel: SupplementArtworkInfoViewModel by viewModels()

    /**
     * Read lazily from the "_arg" extra on first access, which happens in onCreate; the non-null
     * assertion makes a missing extra throw there.
     */
    private val args: ArtworkNavigator.SupplementArtworkInfoArgs by lazy {
        intent.getParcelableExtra("_arg")!!
    }

    // Each route object serves both as the result contract and as the callback of its launcher.
    private val tagEditorDialogRoute by lazy {
        object : ArtworkNavigator.ArtworkTagEditorDialogActivityRoute() {
            override fun onActivityResult(result: ArtworkNavigator.ArtworkTagEditorDialogResult?) {
                // A null result, or one whose hasUpdated flag is false, leaves the view model's
                // tags as they are.
                if (result != null && result.hasUpdated) {
                    viewModel.setArtworkTags(result.updatedTags)
                }
            }
        }
    }

    private val linkedProductSelectorRoute by lazy {
        object : ArtworkNavigator.LinkedProductSelectorActivityRoute() {
            override fun onActivityResult(result: ArtworkNavigator.LinkedProductSelectorResult?) {
                // Only a result flagged hasChanged reaches the view model; a null result is
                // ignored the same way.
                if (result != null && result.hasChanged) {
                    viewModel.setLinkedProduct(result.selectedGoods)
                }
            }
        }
    }

    /**
     * Both launchers are lateinit because they are only assigned in onCreate, before setContent,
     * so the click handlers that use them always find them set.
     */
    private lateinit var tagEditorDialogLauncher: ActivityResultLauncher<ArtworkNavigator.ArtworkTagEditorDialogArgs>

    private lateinit var linkedProductSelectorLauncher: ActivityResultLauncher<ArtworkNavigator.LinkedProductSelectorArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.bindArtwork(
            artworkId = args.artworkId,
            artworkCover = args.artworkCover,
            artworkTags = args.artworkTags,
            linkedProduct = args.linkedProduct,
            fromScene = args.fromScene,
        )
        // Registration sits in onCreate because AndroidX requires launchers to be registered
        // before the activity reaches STARTED.
        tagEditorDialogLauncher = registerForActivityResult(
            contract = tagEditorDialogRoute,
            callback = tagEditorDialogRoute
        )
        linkedProductSelectorLauncher = registerForActivityResult(
            contract = linkedProductSelectorRoute,
            callback = linkedProductSelectorRoute
        )
        // The activity is captured so the back handler inside the composition calls finish on it
        // explicitly.
        val aty = this
        setContent {
            AppTheme {
                // Launch arguments are built at click time from the view model's current state, so
                // the tag editor gets tags already edited on this screen and the selector gets the
                // id of the product linked now, or null when none is.
                SupplementArtworkInfoPage(
                    viewModel = viewModel,
                    onBackPressed = {
                        aty.finish()
                    },
                    onEditTagsClicked = {
                        tagEditorDialogLauncher.launch(
                            ArtworkNavigator.ArtworkTagEditorDialogArgs(
                                artworkId = viewModel.artworkId,
                                artworkTags = viewModel.artworkTagsState.value,
                                fromScene = viewModel.fromScene
                            )
                        )
                    },
                    onSelectProductClicked = {
                        linkedProductSelectorLauncher.launch(
                            ArtworkNavigator.LinkedProductSelectorArgs(
                                artworkId = viewModel.artworkId,
                                currentLinkedProductId = viewModel.linkedProductState.value?.id
                            )
                        )
                    },
                )
                DialogBlock()
                EventBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        // Reading through the delegate makes this block recompose whenever submittingState
        // changes, so the dialog shows and hides with each submission.
        val loading by viewModel.submittingState
        showLoadingDialog(loading)
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, the collector starts once when the block enters composition and is
        // cancelled when it leaves; recomposition does not restart it.
        LaunchedEffect(Unit) {
            viewModel.eventChannel.collect(
                collector = object : FlowCollector<SupplementArtworkInfoViewModel.UiEvent> {
                    override suspend fun emit(value: SupplementArtworkInfoViewModel.UiEvent) {
                        when (value) {
                            is SupplementArtworkInfoViewModel.UiEvent.FinishPage -> {
                                // RESULT_OK is set even when hasUpdated is false, so the caller
                                // learns whether anything changed only from the flag in the
                                // result.
                                setResult(
                                    Activity.RESULT_OK, Intent().apply {
                                        ActivityNavigator.putResult(
                                            intent = this,
                                            result = ArtworkNavigator.SupplementArtworkInfoResult(
                                                hasUpdated = value.hasUpdated,
                                            ))
                                    }
                                )
                                // setResult runs before finish so the launching activity receives
                                // this result.
                                finish()
                            }

                            is SupplementArtworkInfoViewModel.UiEvent.Toast -> {
                                // Each Toast event shows its own message, one toast per emission.
                                showToast(value.message)
                            }
                        }
                    }
                }
            )
        }
    }
}
