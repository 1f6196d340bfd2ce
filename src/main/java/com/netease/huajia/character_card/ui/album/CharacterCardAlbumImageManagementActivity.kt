/*
 * Hosts a Compose screen for sorting, deleting or moving the images of one character card album,
 * with an AlbumImageManagementViewModel that onCreate initializes from the launch args. The
 * screen's action button branches on the management mode: sort mode submits pending changes, and
 * delete-and-move mode deletes the selected images; with nothing to do, either mode simply
 * finishes. System and on-screen back presses both pass through handleBackPress. Saves, deletes
 * and moves finish with RESULT_OK and a true BooleanResult, which callers read through
 * ManagementContract.
 */
package com.netease.huajia.character_card.ui.album

import album.AlbumImageManagementViewModel
import album.ManageAction
import album.picker.AlbumPickerDialog
import app.alert.AlertActivity
import app.dialog.SortPageClosingConfirmDialog as closingConfirmDialog
import app.dialog.showLoadingDialog
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import com.netease.huajia.R
import app.theme.AppTheme
import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.media_manager.model.Media
import kotlinx.parcelize.Parcelize

class CharacterCardAlbumImageManagementActivity : AlertActivity() {
    private val viewModel: AlbumImageManagementViewModel by viewModels()
    /**
     * Read lazily from the launch intent; missing args make the non-null assertion throw on first
     * access, which is the initialize call in onCreate.
     */
    private val managementArgs: ManagementArgs by lazy {
        ActivityNavigator.getArgs<ManagementArgs>(intent)!!
    }

    companion object {
        @Composable
        private fun Content(activity: CharacterCardAlbumImageManagementActivity) {
            AppTheme {
                ScreenWithCallbacks(activity)
            }
        }

        @Composable
        private fun ScreenWithCallbacks(activity: CharacterCardAlbumImageManagementActivity) {
            Screen(
                onBack = {
                    if (!activity.handleBackPress()) {
                        activity.finish()
                    }
                },

                onAction = {
                    handleAction(activity)
                }
            )

            activity.DialogBlock()

            // Keyed on the saved flag so the effect reruns when it flips; the inner check is still
            // needed because the effect also runs on first composition while nothing is saved.
            LaunchedEffect(activity.viewModel.isSortSaved()) {
                if (activity.viewModel.isSortSaved()) {
                    activity.finishWithResult(true)
                }
            }
        }

        private fun handleAction(
            activity: CharacterCardAlbumImageManagementActivity
        ) {
            when (activity.viewModel.getLaunchArgs().managementMode) {
                // With no unsaved changes this finishes without setting a result, so the caller
                // sees a cancelled launch rather than a change.
                ManageAction.SORT -> if (!activity.viewModel.hasUnsavedChanges()) {
                    activity.finish()
                } else {
                    activity.viewModel
                        .submitSortedImages(activity)


                }

                ManageAction.DELETE_AND_MOVE -> {
                    // An empty selection leaves without deleting; otherwise the result is sent
                    // only from the deletion callback.
                    if (activity.viewModel.getSelectedIds().isEmpty()) {
                        activity.finish()
                    } else {
                        activity.viewModel.deleteImages(
                            activity
                        ) {
                            activity.finishWithResult(
                                dataChanged = true
                            )
                        }
                    }
                }
            }
        }
    }

    // Returns true when the back press is taken over to confirm leaving an unsaved sort.
    private fun handleBackPress(): Boolean =
        when (managementArgs.managementMode) {
            // Setting sort-enabled makes DialogBlock show the closing-confirm dialog, and
            // returning true stops the activity from finishing.
            ManageAction.SORT -> if (viewModel.hasUnsavedChanges()) {
                viewModel.setSortEnabled(true)
                true
            } else {
                false
            }
            ManageAction.DELETE_AND_MOVE -> false
        }

    /**
     * A fresh Intent carries only the boolean, and RESULT_OK is set before finish so the caller
     * receives it.
     */
    private fun finishWithResult(dataChanged: Boolean) {
        val intent = Intent()
        ActivityNavigator.putResult(intent, BooleanResult(dataChanged))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initialize(managementArgs)
        setContent {
            Content(this)
        }
    }


    /**
     * Parcelable so it can travel in the intent; otherAlbumForImageMoving supplies the album
     * picker's choices and defaults to empty.
     */
    @Parcelize
    data class ManagementArgs(
        val currentAlbumId: String,
        val currentAlbumImages: List<Media>,
        val otherAlbumForImageMoving: List<CharacterCardAlbum> = emptyList(),
        val managementMode: ManageAction


    ) : ActivityArgs

    /**
     * Subclasses supply the result callback, which can receive null.
     */
    abstract class ManagementContract :
        ExtraArgContract<ManagementArgs, BooleanResult>(
            CharacterCardAlbumImageManagementActivity::class.java.name
        ), ActivityResultCallback<BooleanResult?>

    @Composable
    private fun DialogBlock() {

        showLoadingDialog(viewModel.isLoading())

        /**
         * The first lambda submits the sort and hides the dialog; the second leaves without
         * saving.
         */
        closingConfirmDialog(
            viewModel.isSortEnabled(),
            {
                viewModel.submitSortedImages(this@CharacterCardAlbumImageManagementActivity)
                viewModel.setSortEnabled(false)
            },
            {
                finish()
            }
        )

        /**
         * At most one target album can be picked and nothing is preselected; an empty pick does
         * nothing.
         */
        AlbumPickerDialog(
            shouldShow = viewModel.isDeleteEnabled(),
            setShouldShowToFalse = { viewModel.setDeleteEnabled(false) },
            albums = viewModel.getLaunchArgs().otherAlbumForImageMoving,
            selectedAlbum = emptyList(),
            maxCount = 1,
            confirmText = stringResource(R.string.album_picker_primary_text),
            title = stringResource(R.string.album_picker_secondary_text),
            onConfirmClicked = { characterCard ->
                characterCard.firstOrNull()?.let {
                    // The picker is hidden right away, but the activity finishes only once the
                    // move completes.
                    viewModel.moveImagesToOtherAlbum(this@CharacterCardAlbumImageManagementActivity, it.id) {
                        finishWithResult(true)
                    }
                    viewModel.setDeleteEnabled(false)
                }

            }
        )


    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!handleBackPress()) {
            super.onBackPressed()
        }
    }
}
