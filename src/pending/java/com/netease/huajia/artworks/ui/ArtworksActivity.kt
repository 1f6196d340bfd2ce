/*
 * Runs a Compose screen that lists artworks and connects it to two launchers: an image viewer
 * started through an activity-result contract, and a media picker that replaces a chosen artwork.
 * Arguments come from the launching intent and start the view model. List changes turn into
 * ArtworkItem records for the viewer, and viewer results come back through resultCallback. View
 * model events select an artwork and open the picker, and the uri it returns is uploaded for that
 * artwork.
 */
package com.netease.huajia.artworks.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.ui.base.BaseActivity
import contract.ImagePickRequest
import contract.PickResult
import host.PickerHost
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import model.ArtworkItemSource
import model.ArtworkStatus
import picker.MediaPicker
import router.Router.ArtworkListState
import router.Router.ArtworkListState.ArtworkItem
import router.Router.ArtworksArgs
import router.Router.ResultCallback
import router.RouterParams.ArtworkListConfig
import viewmodel.ArtworksViewModel
import widget.ArtworkList

internal class ArtworksActivity : BaseActivity() {

    /**
     * Read lazily on first use in onCreate. If the "_arg" extra is missing, the non-null cast
     * throws.
     */
    private val artworkArgs by lazy {
        intent.getParcelableExtra<ArtworksArgs>("_arg")
            as ArtworksArgs
    }

    private val viewModel by viewModels<ArtworksViewModel>()

    /**
     * Assigned in onCreate. Launching before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageViewLauncher: ActivityResultLauncher<ImagePickRequest>

    // Used as both the contract and the callback of the image viewer launcher.
    private val resultCallback = object : ResultCallback() {
        override fun onResult(result: PickResult?) {
            // If the view model has no state yet, the result is ignored.
            val state = viewModel.state.value
                ?: return
            // A failed or null result leaves the state unchanged. Only a success pushes the
            // current state back through updateState.
            if (result?.success == true) {
                viewModel.updateState(state)
            }
        }
    }

    /**
     * Lazy, so the picker is built from a fully constructed activity the first time attach runs in
     * onCreate.
     */
    private val appMediaPicker by lazy {
        MediaPicker(this, onPicked = { uri ->
            viewModel.currentArtwork()?.let {
                uiScope.launch {
                    viewModel.uploadArtwork(it, uri, paymentParams)
                }
                // launch returns at once, so the selection is cleared before the upload finishes.
                // The upload still holds the artwork it captured as it.
                viewModel.selectArtwork(null)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The androidx contract requires registration before the activity is started, which is why
        // it happens here and not lazily.
        this.imageViewLauncher = registerForActivityResult(resultCallback, resultCallback)
        appMediaPicker.attach(this)
        viewModel.init(artworkArgs.args())
        setContent {
            // Sources that are not ArtworkItemSource, or whose info is null, are dropped. For
            // example, three artworks where one lacks info send a two-item list. bought is true
            // only when the state exists and its status equals the ARTWORK_BOUGHT id.
            PickerHost(
                content = {
                    ArtworkList(
                        onClose = { finish() },
                        onChange = { pos, artworks ->
                            this.imageViewLauncher.launch(
                                ImagePickRequest(
                                    ArtworkListState(
                                        bought = viewModel.state.value?.status == ArtworkStatus.ARTWORK_BOUGHT.id,
                                        params = ArtworkListConfig(
                                            type = pos,
                                            list = artworks.mapNotNull {
                                                (it as? ArtworkItemSource)
                                                    ?.info
                                                    ?.let { a ->
                                                        ArtworkItem(
                                                            source = a.fileUrl,
                                                            id = a.id,
                                                            selected = it.selected(),
                                                            orderId = a.orderId,
                                                            targetId = a.targetId,
                                                            sourceType = a.orderType,
                                                            size = a.fileSize,
                                                            createTime = a.createTimeSeconds,
                                                            fileType = a.fileType,
                                                            fileName = a.fileName,
                                                        )
                                                    }
                                            },
                                            showAdd = false,
                                            showDelete = true,
                                            previewIndex = null,
                                        )
                                    )
                                )
                            )
                        }
                    )
                }
            )
            // The Unit key starts collection once, when this content enters composition.
            // Collection is cancelled when the content leaves.
            LaunchedEffect(Unit) {
                // filterIsInstance keeps only ArtworksViewModel.Event values, so the when below
                // covers Selected, Failed and Dismissed.
                viewModel.events()
                    .filterIsInstance<ArtworksViewModel.Event>()
                    .collect {
                        when (it) {
                            is ArtworksViewModel.Event.Selected -> {
                                // Selecting first lets onPicked find this artwork through
                                // currentArtwork once the picker returns a uri.
                                viewModel.selectArtwork(it.item)
                                appMediaPicker.pick(
                                    fileName = it.item.fileName,
                                    mimeType = it.item.mimeType,
                                )
                            }

                            is ArtworksViewModel.Event.Failed -> {

                            }

                            is ArtworksViewModel.Event.Dismissed -> {

                            }
                        }

                    }
            }
        }
    }
}
