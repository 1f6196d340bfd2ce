/*
 * Hosts a Compose screen for reordering a character card's albums and saving the new order. A
 * launcher passes the card id, parcelled in CharacterCardAlbumSortArgs, and onCreate hands it to
 * the view model before any content is set. Leaving through back or the top bar's navigation icon
 * first compares the view model's albums value with albumList, and raises a confirmation dialog
 * when they differ. Once the view model reports a successful sort, the screen returns a true
 * BooleanResult with RESULT_OK and closes. ArgsActivityBase ties these args and this result type
 * to the class name for launchers.
 */
package com.netease.huajia.character_card.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import album.CharacterCardAlbumSortViewModel
import app.alert.AlertActivity
import app.button2.AppButtonXS
import app.dialog.SortPageClosingConfirmDialog
import app.dialog.showLoadingDialog
import app.ui.divider.ListDivider
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.nav.ActivityArgs
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.ActivityNavigator
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import character.card.ui.CharacterCardAlbumSortPage
import com.netease.huajia.R
import common.CommonStrings
import app.callback.ActivityCallbacks

class CharacterCardAlbumSortActivity : AlertActivity() {
    /**
     * Parcelable launch arguments that carry only the id of the character card whose albums are
     * sorted.
     */
    data class CharacterCardAlbumSortArgs(val characterCardId: String) :
        ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            dest: Parcel,
            flags: Int,
        ) {
            // The id is the only field written, so createFromParcel must read exactly one string
            // to match.
            dest.writeString(characterCardId)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
             * mechanism looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<CharacterCardAlbumSortArgs> = ArgsCreator()
        }

        class ArgsCreator : Parcelable.Creator<CharacterCardAlbumSortArgs> {
            override fun createFromParcel(parcel: Parcel): CharacterCardAlbumSortArgs =
                with(parcel) {
                    // The !! depends on writeToParcel having stored a non-null id, so a parcel
                    // without one throws here.
                    CharacterCardAlbumSortArgs(
                        characterCardId = readString()!!,
                    )
                }

            override fun newArray(size: Int): Array<out CharacterCardAlbumSortArgs?> = arrayOfNulls(size)
        }
    }

    private val viewModel: CharacterCardAlbumSortViewModel by viewModels()

    /**
     * Lazy, so the intent is first read when onCreate needs it. The !! makes a launch without
     * these args crash rather than run with no id.
     */
    private val args: CharacterCardAlbumSortArgs by lazy {
        ActivityNavigator.getArgs<CharacterCardAlbumSortArgs>(intent)!!
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes ahead only when nothing changed. Otherwise hasUnsavedChanges has already
        // turned on the confirmation dialog, and the press is consumed.
        if (!hasUnsavedChanges()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The args go to the view model before setContent, so it holds the card id before the
        // first load is triggered.
        viewModel.initLaunchArgs(args)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        val alertActivity = this@CharacterCardAlbumSortActivity
                        AppCommonTopAppBar(
                            title = stringResource(id = R.string.album_sort_title),
                            onNavigationClick = {
                                if (!alertActivity.hasUnsavedChanges()) {
                                    alertActivity.finish()
                                }
                            },
                            actions = {
                                AppButtonXS(
                                    text = stringResource(id = CommonStrings.save),
                                    onClick = {
                                        alertActivity.viewModel.updateAlbumListSort(alertActivity)
                                    },
                                )
                            },
                        )
                    },
                    content = {
                        val alertActivity = this@CharacterCardAlbumSortActivity

                        Column(
                            Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            ListDivider()
                            // Wraps the sort page in the view model's load state and error text,
                            // with loadAlbum as the load and retry action.
                            AppLoadable(
                                state = alertActivity.viewModel.loadState,
                                errorWithRetryText = alertActivity.viewModel.loadErrMsg.value,
                                performLoad = { alertActivity.viewModel.loadAlbum() },
                            ) {
                                CharacterCardAlbumSortPage(alertActivity.viewModel)
                            }
                        }
                    },
                )

                // The dialogs are composed beside the scaffold rather than inside its content.
                DialogBlock()

                // send back data
                val sortSucceeded = viewModel.sortSucceeded
                // Keyed on the flag's value, the effect restarts each time the value changes, and
                // the check inside ignores a change back to false.
                LaunchedEffect(sortSucceeded.value) {
                    if (viewModel.sortSucceeded.value) {
                        val intent = Intent()
                        // The caller receives true in the result format that ActivityNavigator
                        // reads back.
                        ActivityNavigator.putResult(intent, BooleanResult(true))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The confirmation dialog is visible while editEnabled is true. Saving starts the sort and
     * hides the dialog, declining closes the screen without saving, and the loading dialog follows
     * isSorting.
     */
    @Composable
    private fun DialogBlock() {
        // dialog
        SortPageClosingConfirmDialog(
            show = viewModel.editEnabled.value,
            doSave = {
                viewModel.updateAlbumListSort(this)
                viewModel.editEnabled.value = false
            },
            doNotSave = {
                finish()
            },
        )

        // loading
        showLoadingDialog(this.viewModel.isSorting.value)
    }

    // Shows the exit confirmation when the album order was changed
    private fun hasUnsavedChanges(): Boolean {
        // Any difference sets editEnabled, which shows the dialog in DialogBlock and makes both
        // exit paths keep the screen open.
        if (viewModel.albums.value != viewModel.albumList) {
            viewModel.editEnabled.value = true
            return true
        }
        return false
    }

    /**
     * A launch contract that names this activity by class name, taking the args above as input and
     * a BooleanResult as output. Subclasses supply the callbacks.
     */
    abstract class ArgsActivityBase :
        ExtraArgContract<CharacterCardAlbumSortArgs, BooleanResult>(
            CharacterCardAlbumSortActivity::class.java.name,
        ),
        ActivityCallbacks<BooleanResult>
}
