/*
 * Hosts a Compose tag-editing dialog in an alert-style activity and returns the edited tags to the
 * caller. onCreate reads the parcelable "_arg" arguments and seeds the view model with the artwork
 * id, tags and scene. It then draws the editor dialog, the audit-tips and loading overlays, and a
 * collector of the view model's finish events. The activity holds no state of its own; it only
 * reacts to view model state and events.
 */
package com.netease.huajia.artworks.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.artwork.viewer.ArtworkTagEditorViewModel
import app.artworks.ui.ArtworkTagAuditTipsDialog
import app.artworks.ui.ArtworkTagEditorDialog
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.route.ArtworkNavigator
import app.theme.AppTheme

class ArtworkTagEditorDialogActivity : AlertActivity() {

    private val viewModel: ArtworkTagEditorViewModel by viewModels()
    /**
     * Parsed lazily on first access, which happens in onCreate once the launching intent is
     * available.
     */
    private val args: ArtworkNavigator.ArtworkTagEditorDialogArgs by lazy {
        parseArgs(this)
    }

    @Composable
    private fun DialogUI() {
        // The tips dialog stays up while newTagName holds a name; confirming or dismissing both
        // set it back to null, which removes the dialog on the next recomposition.
        viewModel.newTagName?.let {
            ArtworkTagAuditTipsDialog(
                tagName = it,
                onPositiveClicked = {
                    viewModel.newTagName = null
                },
                onDismissed = {
                    viewModel.newTagName = null
                }
            )
        }
        // The loading overlay follows the view model's saving flag.
        showLoadingDialog(viewModel.saving)
    }

    // Hands the edit result back to the caller and closes once editing finishes.
    @Composable
    private fun EventBlock() {
        // Keyed on Unit so the collection starts once and is not restarted by recompositions.
        LaunchedEffect(Unit) {
            viewModel.finishEvents.collect {
                when (it) {
                    is ArtworkTagEditorViewModel.EditResult.FinishEdit -> {
                        val intent = Intent()
                        ActivityNavigator.putResult(
                            intent,
                            ArtworkNavigator.ArtworkTagEditorDialogResult(
                                hasUpdated = it.hasUpdated,
                                updatedTags = viewModel.selectedTags.toList()
                            )
                        )
                        setResult(Activity.RESULT_OK, intent)
                        // Called after setResult so the caller receives the packed result.
                        finish()
                    }
                }
            }
        }
    }

    private fun parseArgs(activity: ArtworkTagEditorDialogActivity): ArtworkNavigator.ArtworkTagEditorDialogArgs {
        val parcelableExtra: Parcelable? = activity.intent.getParcelableExtra("_arg")
        // Throws if "_arg" is absent (the !!) or holds another parcelable type (the cast).
        return parcelableExtra!! as ArtworkNavigator.ArtworkTagEditorDialogArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        viewModel.setupForArtwork(
            artworkId = args.artworkId,
            artworkTags = args.artworkTags,
            fromScene = args.fromScene
        )
        setContent {
            AppTheme {
                // Dismissing here finishes without calling setResult, so the caller gets the
                // default canceled result and no tags.
                ArtworkTagEditorDialog(viewModel = viewModel, onDismissed = { finish() })
                DialogUI()
                EventBlock()
            }
        }
    }
}
