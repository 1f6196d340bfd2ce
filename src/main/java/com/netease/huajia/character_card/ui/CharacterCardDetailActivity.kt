/*
 * Shows the detail page of one character card, loads it by id through the view model, and hands
 * the latest detail back to the caller when the user leaves. On creation it registers three result
 * launchers (editor, album detail, album management), starts the load, and composes the page
 * together with an event collector and a polling block. Album screens return a payload that is
 * written straight into view model state, while a successful edit sends a refresh event that the
 * collector turns into a reload. When state marks the card deleted, the screen closes itself and
 * returns the id with a null detail.
 */
package com.netease.huajia.character_card.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import album.CharacterCardDetailEvent
import album.CharacterCardDetailViewModel
import album.CharacterDetailPollingBlock
import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.StringArg
import character.card.ui.CharacterCardDetailPage
import app.route.CharacterCardNavigator
import app.theme.AppTheme
import app.util2.InsetsUtils

class CharacterCardDetailActivity : AlertActivity() {
    private val viewModel: CharacterCardDetailViewModel by viewModels()

    // The card id arrives as a parcelable argument under the "_arg" extra.
    private val cardId: String by lazy {
        // The activity must be started with a StringArg under this extra; otherwise the non-null
        // assertions or the cast throw on first access, which is the loadDetail call in onCreate.
        val parcelable = intent!!.getParcelableExtra<Parcelable>("_arg")!!
        (parcelable as StringArg).value
    }

    private lateinit var editLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardDetailArgs>
    private val editContract by lazy { EditContract() }

    private lateinit var albumDetailLauncher: ActivityResultLauncher<CharacterCardAlbumDetailActivity.AlbumDetailArgs>
    private val albumDetailContract by lazy { AlbumDetailContract() }

    private lateinit var albumManagementLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardAlbumManagementArgs>
    private val albumManagementContract by lazy { AlbumManagementContract() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each contract object acts as both the launch contract and its own result callback;
        // registering here in onCreate keeps it before the activity reaches STARTED, as the
        // Activity Result API requires.
        editLauncher = registerForActivityResult(editContract, editContract)
        albumDetailLauncher = registerForActivityResult(albumDetailContract, albumDetailContract)
        albumManagementLauncher = registerForActivityResult(albumManagementContract, albumManagementContract)
        viewModel.loadDetail(cardId)
        setContent {
            AppTheme {
                CharacterCardDetailPage(
                    onEditInfoClicked = { openEditor() },
                    onAlbumCreateClicked = { viewModel.setShowMenu(true) },
                    onAlbumManageClicked = { openAlbumManagement() },
                    onBackClicked = { onBackPressed() }
                )
                EventBlock()
                // Keyed on the flag, so the effect runs again when it turns true and closes the
                // screen; onBackPressed then reports the deletion.
                LaunchedEffect(viewModel.state.isDeleted) {
                    if (viewModel.state.isDeleted) {
                        onBackPressed()
                    }
                }
                CharacterDetailPollingBlock(pollingState = viewModel.detailLoader)
                // Keeps polling while the payload still has flagged media.
                LaunchedEffect(viewModel.state.characterCardDetailPayload) {
                    if (viewModel.state.characterCardDetailPayload?.hasFlaggedMedia() == true) {
                        viewModel.detailLoader?.pollUntilUpdated(false)
                    }
                }
            }
        }
        // The top inset is the status bar height, which is passed to the view model for the page
        // to use.
        InsetsUtils.observeInsets(findViewById<View>(android.R.id.content)!!) { _, top, _, _ ->
            viewModel.setStatusBarHeight(top)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val detail = viewModel.state.detail
        // If the detail never loaded, no result is set and the caller receives the default
        // canceled result.
        if (detail != null) {
            val resultIntent = Intent()
            // A deleted card still returns its id but with a null detail, so the caller gets the
            // id alone.
            ActivityNavigator.putResult(resultIntent, CharacterCardNavigator.CharacterDetailResult(
                characterCardId = cardId,
                characterCardDetail = if (viewModel.state.isDeleted) null else detail
            ))
            setResult(RESULT_OK, resultIntent)
        }
        super.onBackPressed()
    }

    @Composable
    private fun EventBlock() {
        // The Unit key starts the collector once for the lifetime of the composition; a refresh
        // event reloads the data, and an open-album event launches the album detail screen with
        // the args it carries.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect {
                when (it) {
                    is CharacterCardDetailEvent.Refresh -> {
                        viewModel.refreshDetailData()
                    }
                    is CharacterCardDetailEvent.OpenAlbum -> {
                        albumDetailLauncher.launch(it.args)
                    }
                }
            }
        }
    }

    private fun openEditor() {
        // Does nothing until the detail has loaded, since the editor needs the full detail as its
        // argument.
        val detail = viewModel.state.detail ?: return
        editLauncher.launch(CharacterCardNavigator.CharacterCardDetailArgs(characterCardDetail = detail))
    }

    private fun openAlbumManagement() {
        albumManagementLauncher.launch(CharacterCardNavigator.CharacterCardAlbumManagementArgs(characterCardId = cardId))
    }

    inner class EditContract: CharacterCardNavigator.CharacterCardPublishActivityBinding() {
        override fun onActivityResult(result: BooleanResult?) {
            // A null result or false means nothing was saved, so the current data is kept.
            if (result != null && result.value) {
                // The refresh goes through the event flow, so the EventBlock collector is the one
                // that calls refreshDetailData.
                coroutineScope.launch {
                    viewModel.sendRefreshEvent()
                }
            }
        }
    }

    // The payload from the returned result replaces the held one directly, with no network round trip; a null
    // result (the user backed out before a load) keeps the current state.
    inner class AlbumManagementContract : CharacterCardAlbumManagementActivity.ManagementLaunchContract() {
        override fun onActivityResult(result: CharacterCardAlbumManagementActivity.AlbumManagementLaunchResults?) {
            result ?: return
            viewModel.setState(viewModel.state.copy(characterCardDetailPayload = result.characterCardDetailPayload))
        }
    }

    inner class AlbumDetailContract : CharacterCardAlbumDetailActivity.ResultCallbackBase() {
        override fun onActivityResult(result: CharacterCardAlbumDetailActivity.AlbumDetailResult?) {
            // Works like the management result: a returned payload replaces the held one, and a
            // null result leaves state unchanged.
            result ?: return
            viewModel.setState(viewModel.state.copy(characterCardDetailPayload = result.characterCardDetailPayload))
        }
    }
}
