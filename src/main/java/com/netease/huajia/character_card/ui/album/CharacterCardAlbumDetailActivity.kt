package com.netease.huajia.character_card.ui.album

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import album.CharacterCardAlbumDetailViewModel
import album.ManageAction
import album.CharacterDetailPollingBlock
import album.picker.CharacterCardAlbumImageDetailDialogBlock
import app.media.picker.AppMediaPicker
import app.route.ArtworkNavigator
import app.alert.AlertActivity
import app.button2.AppBackButton
import app.common.showToast
import com.netease.huajia.R
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BinderContract
import app.nav.BooleanResult
import app.theme.AppTheme
import character.CharacterCardType
import character.card.ui.ImagesBlock
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.isCharacterAlbum
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/** An album of a character card: written from its callers (the card detail's album items, the album management, the image management it opens). */
class CharacterCardAlbumDetailActivity : AlertActivity() {

    private val viewModel: CharacterCardAlbumDetailViewModel by viewModels()

    // A changed album (images sorted, deleted or moved) reloads the card, which the shown images and the returned payload follow.
    private val imageManagementContract by lazy {
        object : CharacterCardAlbumImageManagementActivity.ManagementContract() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) lifecycleScope.launch { viewModel.loadCharacterCardDetail() }
            }
        }
    }

    // Images picked from the phone's album are uploaded into the album at once.
    private val mediaPicker = AppMediaPicker(this, onPickResult = { selected ->
        viewModel.localUploadState.selectedImages = selected
        viewModel.uploadLocalImages(this)
    })

    // Bought artworks picked for the album are added with the watermark choice made there.
    private val boughtArtworkContract by lazy {
        object : ArtworkNavigator.OrderFileSelectorActivityRoute() {
            override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
                if (result != null) viewModel.addImagesFromBoughtArtworks(result.selectedOrderFiles, result.isWatermarkSelected)
            }
        }
    }

    private lateinit var boughtArtworkLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    private lateinit var imageManagementLauncher: ActivityResultLauncher<CharacterCardAlbumImageManagementActivity.ManagementArgs>

    // The album's images in their order; a move offers the card's other albums that take any image (a character album takes labelled ones only).
    private fun openImageManagement(mode: ManageAction) {
        val album = viewModel.album ?: return
        val others = viewModel.detailPayload?.albums.orEmpty().filter { it.id != album.id && !it.isCharacterAlbum() }
        imageManagementLauncher.launch(
            CharacterCardAlbumImageManagementActivity.ManagementArgs(album.id, album.validReferenceImages.orEmpty(), others, mode)
        )
    }

    private fun finishWithResult() {
        val payload = viewModel.detailPayload
        if (payload != null) {
            setResult(RESULT_OK, Intent().apply { ActivityNavigator.putBinderResult(this, AlbumDetailResult(payload)) })
        }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = finishWithResult()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = ActivityNavigator.getBinderArgs<AlbumDetailArgs>(intent)
        if (args == null) {
            finish()
            return
        }
        viewModel.initialize(args)
        imageManagementLauncher = registerForActivityResult(imageManagementContract, imageManagementContract)
        mediaPicker.registerLaunchers(this)
        boughtArtworkLauncher = registerForActivityResult(boughtArtworkContract, boughtArtworkContract)
        lifecycleScope.launch { viewModel.loadCharacterCardDetail() }
        setContent {
            AppTheme {
                Column {
                    val owner = viewModel.canManageAlbum(false)
                    Row {
                        AppBackButton(onClick = ::finishWithResult)
                        // The owner's menu: images, name, description, colour, delete (the dialogs' block below).
                        if (owner) Text(stringResource(R.string.album_more), Modifier.clickable { viewModel.dialogState.isPickerLoading = true })
                    }
                    // The owner renames the album by its name too (the view model's rename closes this dialog's flag).
                    Text(viewModel.album?.name ?: "", Modifier.clickable(enabled = owner) { viewModel.dialogState.isImageSourceActive = true })
                    Text(viewModel.album?.description ?: "")
                    val images = viewModel.album?.validReferenceImages.orEmpty()
                    Text("${images.size}" + stringResource(R.string.album_list_image_count))
                    // The owner's ways into the album's images: their order, and deleting or moving some.
                    if (owner && images.isNotEmpty()) {
                        Row {
                            Text(stringResource(R.string.album_image_sort), Modifier.clickable { openImageManagement(ManageAction.SORT) })
                            Text(stringResource(R.string.album_image_manage), Modifier.clickable { openImageManagement(ManageAction.DELETE_AND_MOVE) })
                        }
                    }
                    viewModel.album?.let { ImagesBlock(images, it.isCharacterAlbum(), it.themeColor, expanded = true, onTypeSelected = null) }
                }
                CharacterCardAlbumImageDetailDialogBlock(
                    onAddImageFromLocalAlbumClicked = { mediaPicker.launchPhotoPicker(maxSelectableCount = viewModel.maxAddableImages) },
                    onAddImageFromMyArtworkClicked = {
                        boughtArtworkLauncher.launch(
                            ArtworkNavigator.OrderFileSelectorArgs(
                                viewModel.maxAddableImages,
                                showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_BOUGHT),
                                showWatermarkCheckBox = true,
                            )
                        )
                    },
                    isEnabled = false,
                    viewModel = viewModel,
                )
                // A deleted album leaves its page; the card it returns no longer holds it.
                LaunchedEffect(viewModel.isAlbumDeleted) { if (viewModel.isAlbumDeleted) finishWithResult() }
                LaunchedEffect(Unit) { viewModel.toastChannel.collect { showToast(this@CharacterCardAlbumDetailActivity, it) } }
                CharacterDetailPollingBlock(viewModel.albumWatcher)
            }
        }
    }

    @Parcelize
    data class AlbumDetailArgs(
        val characterCardDetailPayload: CharacterCardDetailPayload,
        val album: CharacterCardAlbum,
        val toAddImage: Boolean,
        val characterAlbumImageLabelToAdd: CharacterCardType?,
    ) : ActivityArgs

    @Parcelize
    data class AlbumDetailResult(val characterCardDetailPayload: CharacterCardDetailPayload) : ActivityResult

    abstract class ResultCallbackBase :
        BinderContract<AlbumDetailArgs, AlbumDetailResult>(CharacterCardAlbumDetailActivity::class.java.name),
        ActivityResultCallback<AlbumDetailResult?>
}
