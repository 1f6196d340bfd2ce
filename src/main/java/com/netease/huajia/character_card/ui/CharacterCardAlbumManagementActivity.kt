/*
 * Hosts the character card album management screen. It reads the launch args from the intent and
 * finishes at once if they are missing; otherwise it hands them to AlbumManagementViewModel and
 * renders the Compose page. The sort and album-detail screens open through result launchers
 * registered in onCreate: a true sort result reloads the page, and a detail result replaces the
 * view model's album detail. On the back button or the page's back action, the current album
 * detail, if one is loaded, goes back to the caller with RESULT_OK.
 */
package com.netease.huajia.character_card.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationBlock
import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity
import kotlinx.parcelize.Parcelize
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BinderContract
import app.nav.BooleanResult
import character.card.ui.CharacterCardAlbumDialogPanel
import character.card.ui.CharacterCardAlbumManagementPage
import app.route.CharacterCardNavigator.CharacterCardAlbumManagementArgs
import app.theme.AppTheme
import app.util2.InsetsUtils
import album.AlbumManagementViewModel

class CharacterCardAlbumManagementActivity : AlertActivity() {

    private val viewModel: AlbumManagementViewModel by viewModels()

    /**
     * Read lazily from the launching intent. A null value means the screen was opened without
     * args, and onCreate then finishes.
     */
    private val intentPayload: CharacterCardAlbumManagementArgs? by lazy {
        ActivityNavigator.getBinderArgs<CharacterCardAlbumManagementArgs>(intent)
    }

    /**
     * Registered as both the contract and the callback. A null result is ignored, and only a true
     * value reloads the page.
     */
    private val sortCallback by lazy {
        object : CharacterCardAlbumSortActivity.ArgsActivityBase() {
            override fun onActivityResult(result: BooleanResult?) {
                val sortResult = result
                if (sortResult == null) {
                    return
                }
                if (sortResult.value) {
                    viewModel.refreshPage(this@CharacterCardAlbumManagementActivity)
                }
            }
        }
    }

    /**
     * Assigned in onCreate after the args check, so any use before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var albumSortLauncher: ActivityResultLauncher<CharacterCardAlbumSortActivity.CharacterCardAlbumSortArgs>

    /**
     * A non-null detail result carries an updated payload. That payload replaces the view model's
     * album detail, so later detail launches and the returned result use it.
     */
    private val detailCallback by lazy {
        object : CharacterCardAlbumDetailActivity.ResultCallbackBase() {
            override fun onActivityResult(result: CharacterCardAlbumDetailActivity.AlbumDetailResult?) {
                val detailResult = result
                if (detailResult == null) {
                    return
                }
                viewModel.setAlbumDetail(detailResult.characterCardDetailPayload)
            }
        }
    }

    private lateinit var albumDetailLauncher: ActivityResultLauncher<CharacterCardAlbumDetailActivity.AlbumDetailArgs>

    /**
     * Sets a result only when the view model holds an album detail. Otherwise the activity's
     * result is left unchanged, which by default is RESULT_CANCELED.
     */
    private fun setResultPayload() {
        val characterCardDetailPayload = viewModel.pageState.albumDetail.value
        if (characterCardDetailPayload == null) {
            return
        }
        val data = Intent().apply {
            ActivityNavigator.putBinderResult(this, AlbumManagementLaunchResults(characterCardDetailPayload))
        }
        setResult(
            RESULT_OK,
            data
        )
    }

    private fun finishWithResult() {
        setResultPayload()
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result has to be set before super.onBackPressed(), because the default back handling
        // finishes the activity.
        setResultPayload()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips launcher registration and setContent, so none of the screen's UI or
        // launchers exist for an activity that is finishing.
        if (intentPayload == null) {
            finish()
            return
        }
        // Draws edge to edge and colours the status bar with the page background.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(com.netease.huajia.R.color.page_primary_bg))
        // The null case returned above, so the non-null assertion holds here.
        viewModel.launchArgs = intentPayload!!
        // The Activity Result API requires registration before the activity reaches STARTED, which
        // is why it happens in onCreate.
        albumSortLauncher = registerForActivityResult(sortCallback, sortCallback)
        albumDetailLauncher = registerForActivityResult(detailCallback, detailCallback)
        setContent {
            AppTheme {
                CharacterCardAlbumManagementPage(
                    onBackClicked = ::finishWithResult,
                    sortClicked = {
                        val args = viewModel.launchArgs
                        if (args != null) {
                            // The sort screen receives only the card id. Its outcome comes back
                            // through sortCallback.
                            albumSortLauncher.launch(
                                CharacterCardAlbumSortActivity.CharacterCardAlbumSortArgs(args.characterCardId)
                            )
                        }
                    },
                    onAlbumClicked = { album ->
                        val characterCardDetailPayload =
                            viewModel.pageState.albumDetail.value
                        if (characterCardDetailPayload != null) {
                            // Album clicks do nothing until the album detail has loaded. The
                            // current payload is passed so the detail screen starts from it.
                            albumDetailLauncher.launch(
                                CharacterCardAlbumDetailActivity.AlbumDetailArgs(
                                    characterCardDetailPayload = characterCardDetailPayload,
                                    album = album,
                                    toAddImage = false,
                                    characterAlbumImageLabelToAdd = null
                                )
                            )
                        }
                    },
                    onAddImageToAlbumClicked = { album, cardType ->
                        val characterCardDetailPayload =
                            viewModel.pageState.albumDetail.value
                        if (characterCardDetailPayload != null) {
                            // Opens the same detail screen as an album click, but in add-image
                            // mode with the chosen card type as the label to add.
                            albumDetailLauncher.launch(
                                CharacterCardAlbumDetailActivity.AlbumDetailArgs(
                                    characterCardDetailPayload = characterCardDetailPayload,
                                    album = album,
                                    toAddImage = true,
                                    characterAlbumImageLabelToAdd = cardType
                                )
                            )
                        }
                    },
                    viewModel = viewModel
                )
                // The dialog panel and image-selector block are composed beside the page under the
                // same theme and share the view model's state.
                CharacterCardAlbumDialogPanel.showDialogPanel(viewModel)
                AlbumImageBaseOperationBlock(state = viewModel.albumSelector)
            }
        }
    }

    // Serves both as the launch contract and as the result callback for this screen.
    abstract class ManagementLaunchContract :
        BinderContract<CharacterCardAlbumManagementArgs, AlbumManagementLaunchResults>(
            CharacterCardAlbumManagementActivity::class.java.name
        ), ActivityResultCallback<AlbumManagementLaunchResults?>

    @Parcelize
    data class AlbumManagementLaunchResults(
        val characterCardDetailPayload: CharacterCardDetailPayload,
    ) : ActivityResult
}
