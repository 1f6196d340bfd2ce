/*
 * Runs the artwork tag editor. It passes the navigation args to ArtworkTagEditorViewModel, then
 * draws EditorPage, the dialogs and an event collector in one Compose tree. Each dialog is shown
 * from view model state (confirmVisible, newTagName, resultAlert, saving), and its callbacks write
 * that state back. Completion comes through finishEvents, which the activity turns into a
 * RESULT_OK intent carrying hasUpdated before it finishes.
 */
package com.netease.huajia.artworks.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.artwork.viewer.ArtworkTagEditorViewModel
import app.artworks.ui.AddArtworkTagConfirmDialog
import app.artworks.ui.ArtworkTagAuditTipsDialog
import app.artworks.ui.ArtworkTagMultipleAddSuccessfulDialog
import artworkui.EditorPage
import app.dialog.showLoadingDialog
import androidx.lifecycle.lifecycleScope
import app.route.ArtworkNavigator
import app.theme.AppTheme
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator

class ArtworkTagEditorActivity : AlertActivity() {

    private val viewModel by viewModels<ArtworkTagEditorViewModel>()
    /**
     * This is lazy because intent is only readable once the activity exists. The !! throws on
     * first access in onCreate if getArgs returns null.
     */
    private val config by lazy { ActivityNavigator.getArgs<ArtworkNavigator.ArtworkArgsBase>(intent)!! }

    @Composable
    private fun DialogUI() {
        if (viewModel.confirmVisible) {
            AddArtworkTagConfirmDialog(
                count = viewModel.artworkIds.size,
                tagName = viewModel.selectedTags[0].name,
                onPositiveClicked = {
                    lifecycleScope.launch {
                        viewModel.addTagToMultipleArtworks(this@ArtworkTagEditorActivity)
                    }
                },
                onDismissed = {
                    viewModel.confirmVisible = false
                }
            )
        }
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

        viewModel.resultAlert?.let {
            // Confirming or dismissing both clear the tag name and finish with hasUpdated true,
            // since the tags were already added.
            ArtworkTagMultipleAddSuccessfulDialog(it.title, it.content,
                onPositiveClicked = {
                    viewModel.newTagName = null
                    viewModel.finishEdit(true)
                },
                onDismissed = {
                    viewModel.newTagName = null
                    viewModel.resultAlert = null
                    viewModel.finishEdit(true)
                }
            )
        }


        showLoadingDialog(viewModel.saving)
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, the collector starts once and is not restarted by recomposition.
        LaunchedEffect(Unit) {
            viewModel.finishEvents.collect { event ->
                when (event) {
                    is ArtworkTagEditorViewModel.EditResult.FinishEdit -> {
                        val intent = Intent()
                        ActivityNavigator.putResult(
                            intent,
                            ArtworkNavigator.ArtworkTagEditorResult(event.hasUpdated)
                        )
                        // RESULT_OK is set even when hasUpdated is false, so callers tell the
                        // outcomes apart by the flag.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The args are applied before setContent, so the first composition already sees them.
        viewModel.applyNavArgs(config)
        setContent {
            AppTheme {
                // Back finishes without calling setResult, so the caller gets the default canceled
                // result.
                EditorPage(viewModel, onBack = {
                    finish()
                })
                DialogUI()
                EventBlock()
            }
        }
    }
}
