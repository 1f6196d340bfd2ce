/*
 * Shows the bought artworks in a Compose panel, opens them in an image viewer, and lets the user
 * replace an artwork's image. When the viewer returns changes, the view model reloads. Replacing
 * an image takes two steps. First, a ReplaceImage event from the view model stores the artwork in
 * selectedArtwork and opens the picker. Then the picked Uri and that stored artwork go to
 * replaceImage.
 */
package com.netease.huajia.artworks_bought.ui

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import ag.ArtworksBoughtPanel
import bg.ArtworksBoughtViewModel
import app.theme.AppTheme
import com.netease.huajia.orders_base.model.ArtworkBought
import ev.ImageViewerContract
import io.ArtworkImagePicker
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import rk.ImageViewResult
import app.ui.base.BaseActivity

class ArtworksBoughtActivity : BaseActivity() {

    private val viewModel: ArtworksBoughtViewModel by viewModels()

    private lateinit var imageViewLauncher: ActivityResultLauncher<ImageViewerContract.Input>

    /**
     * A null result, or one without changes, leaves the list as it is.
     */
    private val imageViewContract = object : ImageViewerContract.Listener() {
        override fun onResult(result: ImageViewResult?) {
            result?.let {
                if (it.hasChanges) {
                    viewModel.refresh()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The contract also serves as the callback for its own result.
        imageViewLauncher = registerForActivityResult(imageViewContract, imageViewContract)
        // The picker is registered in onCreate, next to the viewer launcher, before any event can
        // open it.
        appMediaPicker.register(this)

        setContent {

            AppTheme {
                ArtworksBoughtPanel(
                    navigateBack = { finish() },
                    openImageViewer = { index, artworks ->
                        launchImageViewer(
                            index, artworks
                        )
                    },
                )
            }

            // Keyed on Unit, so collection starts once and runs while the effect stays in
            // composition.
            LaunchedEffect(Unit) {
                viewModel.events.filterIsInstance<ArtworksBoughtViewModel.Event>()
                    .collect {
                        when (it) {
                            is ArtworksBoughtViewModel.Event.ReplaceImage -> {
                                // This must be set before the picker opens, because onImagePicked
                                // reads it to know which artwork to replace.
                                viewModel.selectedArtwork = it.artwork
                                appMediaPicker.open(
                                    it.artwork.id,
                                    it.artwork.type
                                )
                            }

                            ArtworksBoughtViewModel.Event.Idle -> {}
                        }
                    }
            }
        }
    }

    private fun onImagePicked(uri: Uri) {
        // With no selected artwork, the picked Uri is dropped.
        val bought = viewModel.selectedArtwork ?: return
        uiScope.launch {
            viewModel.replaceImage(bought, uri, activityHost)
        }
        // The coroutine already holds bought, so clearing here only keeps a later pick from
        // reusing this artwork.
        viewModel.selectedArtwork = null
    }

    private fun launchImageViewer(
        index: Int, artworks: List<ArtworkBought>
    ) {
        // Order is kept, so index still points at the same artwork: index 2 is the third item.
        val items = artworks.map {
            ImageViewerContract.Input.Item(
                it.thumbnailUrl,
                it.imageUrl,
                it.isHidden,
                it.title,
                it.authorName,
                it.orderType,
                it.description,
                it.id,
            )
        }
        val input = ImageViewerContract.Input(currentIndex = index, items = items)

        imageViewLauncher.launch(input)
    }

    /**
     * Lazy; first created when register runs in onCreate.
     */
    private val appMediaPicker by lazy {
        ArtworkImagePicker(
            this, onPicked = ::onImagePicked
        )
    }
}
