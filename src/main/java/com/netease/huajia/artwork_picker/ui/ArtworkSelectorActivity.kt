/*
 * Shows a Compose sheet for choosing artworks, using picking arguments read from the launching
 * intent to initialize the view model. The preview action opens an editable image viewer on the
 * view model's current artwork list, and any image URLs the viewer returns go to the view model's
 * filter. Confirming sets an OK result with the artworks and two flags from the view model's
 * selected state, then closes. The view model is initialized and the viewer launcher registered in
 * onCreate before any content is set.
 */
package com.netease.huajia.artwork_picker.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import app.artwork.ArtworkSelectorPage as ArtworkSelectorSheet
import com.netease.huajia.core.model.artwork.Artwork
import app.nav.ActivityNavigator
import app.nav.ArtworksPickingArgs
import app.nav.ArtworksPickingResult
import res.ColorRes
import app.route.ImageViewerLauncher.EditableImageData
import app.route.ImageViewerLauncher.EditableImageViewerActivityBase
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ImageViewerLauncher.ImageData
import app.theme.AppTheme
import app.util2.InsetsUtils
import artwork.picker.vm.ArtworkSelectorViewModel

class ArtworkSelectorActivity : AlertActivity() {

    private val viewModel: ArtworkSelectorViewModel by viewModels()

    private val args: ArtworksPickingArgs by lazy {
        // The !! throws if the intent carries no picking arguments, so the activity must be
        // started with them attached.
        ActivityNavigator.getBinderArgs<ArtworksPickingArgs>(intent)!!
    }

    /**
     * Assigned in onCreate; preview must not run before that.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewerArgs>



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(this, args)
        // The same lazily built object is both the contract and the callback; registration happens
        // here during onCreate, before the activity starts, as the result API requires.
        imageViewerLauncher = registerForActivityResult(
            editableImageViewerLauncher, editableImageViewerLauncher
        )
        // Lets content draw behind the system bars, with the status bar colour set explicitly
        // below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        setContent {
            AppTheme {
                ArtworkSelectorSheet(
                    viewModel,
                    onFinished = { finish() },
                    onPreviewed = {
                        val list = viewModel.getArtworkList()
                        if (list.isEmpty()) {
                            // With no artworks there is nothing to preview, so the viewer is not
                            // opened.
                            return@ArtworkSelectorSheet
                        }
                        imageViewerLauncher.launch(
                            EditableImageViewerArgs(
                                initialPosition = 0,
                                imageList = list.map {
                                    // Each artwork becomes one viewer entry built from its file
                                    // URL, and the viewer opens at the first one.
                                    EditableImageData(
                                        imageData = ImageData(
                                            url = it.artwork.fileUrl,
                                        )
                                    )
                                }
                            )
                        )
                    },
                    onConfirmClicked = {
                        finishWithArtworks(viewModel.getArtworkList().map { it.artwork })
                    }
                )
            }
        }
    }

    private fun finishWithArtworks(artworks: List<Artwork>) {
        setResult(
            RESULT_OK,
            Intent().apply {
                // The result carries the artworks passed in along with both flags, read from the
                // view model's selected state when this method runs.
                ActivityNavigator.putBinderResult(
                    this, ArtworksPickingResult(
                        artworks,
                        isOriginSelected = viewModel.getSelectedState().selected,
                        isWatermarkSelected = viewModel.getSelectedState().pending
                    )
                )
            }
        )
        finish()
    }

    // Used both as the image viewer's contract and as its result callback
    private val editableImageViewerLauncher by lazy {
        object : EditableImageViewerActivityBase() {
            override fun onResult(result: EditableImageViewerResult?) {
                // A null result leaves the view model untouched.
                if (result == null) {
                    return
                }
                // Entries without a URL are dropped before the remaining URLs are handed to the
                // view model.
                viewModel.filterImageUrls(result.imageList.mapNotNull { it.imageData.url })
            }
        }
    }
}
