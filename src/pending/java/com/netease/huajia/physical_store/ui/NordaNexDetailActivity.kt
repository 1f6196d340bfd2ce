package com.netease.huajia.physical_store.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.ui.base.BaseActivity
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_store.model.NorbeRaImportOrdersPayload
import com.netease.huajia.physical_store.model.ShoppingCartForStorePayload
import design.GoodsDesign
import dialog.showPhysicalManagementDetailPageDialog
import image.EditableImage
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import navigation.ActivityRouter
import navigation.ArtworkPickerArgs
import navigation.ArtworkPickerContract
import navigation.ArtworkPickerResult
import picker.MediaPicker
import route.EditGoodsArgs
import route.EditGoodsContract
import route.EditGoodsResult
import route.GoodsPreviewRouter
import route.ImageViewerRouter
import route.PhysicalManagementRouter
import settings.AppMediaPickerSettings
import app.theme.AppTheme
import app.nordanex.NordaNexDetailViewModel
import java.io.File

class NordaNexDetailActivity : BaseActivity() {

    companion object {

        fun start(context: Context, args: PhysicalManagementRouter.DetailArgs) {
            val intent = ActivityRouter.createExtraIntent(
                context,
                NordaNexDetailActivity::class.java.name,
                args
            )
            context.startActivity(intent)
        }

    }

    private val viewModel: NordaNexDetailViewModel by viewModels()
    private val args: PhysicalManagementRouter.DetailArgs by lazy { readArgs() }
    private val adapter by lazy {
        MediaPicker(this, onImageAdded = ::onImagesAdded)
    }


    private fun onImagesAdded(images: List<EditableImage>) {
        if (images.isNotEmpty()) {
            // Only the first image's watermark choice is remembered as the picker default, and a
            // null choice leaves the stored setting unchanged. An empty list still reaches addAll
            // and adds nothing.
            val useWatermark = images[0].useWatermark
            if (useWatermark != null) {
                AppMediaPickerSettings.setAddPostPickImageWatermark(useWatermark)
            }
        }
        viewModel.images.addAll(images)
    }

    private fun readArgs(): PhysicalManagementRouter.DetailArgs {
        // Reads back the parcelable stored under "_arg" by createExtraIntent in start(). Both
        // non-null assertions throw if the activity was launched without it, and the cast fails
        // for any parcelable that is not a DetailArgs.
        return intent!!.getParcelableExtra<Parcelable>("_arg")!! as PhysicalManagementRouter.DetailArgs
    }

    private fun putResult(hasUpdated: Boolean, limitedByMaxPublishCounts: Boolean) {
        val intent = Intent()
        ActivityRouter.putResult(intent, PhysicalManagementRouter.DetailResult(hasUpdated, limitedByMaxPublishCounts))
        setResult(Activity.RESULT_OK, intent)
    }

    private val worksPickingCallback by lazy { WorksPickingCallback(this) }
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworkPickerArgs>

    private class WorksPickingCallback(
        private val activity: NordaNexDetailActivity,
    ) : ArtworkPickerContract() {
        override fun onActivityResult(output: ArtworkPickerResult?) {
            if (output == null) {
                return
            }
            val images = output.artworks.map {
                EditableImage(
                    media = Media(
                        url = it.url,
                        id = it.id,
                    ),
                    isOriginal = output.isOriginal,
                    useWatermark = output.useWatermark
                )
            }
            activity.viewModel.images.addAll(images)
        }

    }

    private val descriptionImagesCallback by lazy { DescriptionImagesCallback(this) }
    private lateinit var descriptionImagesViewerLauncher: ActivityResultLauncher<ImageViewerRouter.ViewerArgs>

    private fun showDescriptionImages(
        canEdit: Boolean,
        clickIndex: Int,
        goodsDescriptionImages: List<EditableImage>,
    ) {
        if (!canEdit) {
            val images = goodsDescriptionImages.map {
                ImageViewerRouter.Image(
                    preview = it.media?.url
                )
            }
            ImageViewerRouter.showImages(
                this,
                images = images,
                clickIndex = clickIndex,
            )
            return
        }
        // Editable viewing goes through the launcher so that deletions and edits come back via
        // DescriptionImagesCallback. Read-only viewing opens the viewer without waiting for a
        // result.
        val launcher = descriptionImagesViewerLauncher
        val images = goodsDescriptionImages.map {
            if (it.localImage != null) {
                ImageViewerRouter.EditableViewerImage(
                    ImageViewerRouter.Image(
                        file = File(
                            it.localImage!!.path
                        ),
                        origin = it.localImage?.originImage?.url,
                    ),
                    it.isOriginal,
                    it.useWatermark,
                    true
                )
            } else {
                ImageViewerRouter.EditableViewerImage(
                    ImageViewerRouter.Image(
                        preview = it.media!!.url,
                        origin = it.media?.originImage?.url
                    ),
                    it.isOriginal,
                    it.useWatermark,
                    true
                )
            }
        }
        launcher.launch(
            ImageViewerRouter.ViewerArgs(
                index = clickIndex,
                images = images,
            )
        )
    }

    private class DescriptionImagesCallback(
        private val activity: NordaNexDetailActivity,
    ) : ImageViewerRouter.ViewerContract() {
        override fun onActivityResult(output: ImageViewerRouter.ViewerResult?) {
            if (output == null) {
                return
            }
            // The viewer returns edits against the list it was shown. The merged result replaces
            // the whole list, so removals and reorders made in the viewer take effect here.
            val images = ImageViewerRouter.mergeResult(
                activity.viewModel.images,
                output
            )
            activity.viewModel.images.clear()
            activity.viewModel.images.addAll(images)

        }

    }

    private val editGoodsCallback by lazy { EditGoodsCallback(this) }
    private lateinit var editGoodsLauncher: ActivityResultLauncher<EditGoodsArgs>

    private class EditGoodsCallback(
        private val activity: NordaNexDetailActivity,
    ) : EditGoodsContract() {
        override fun onActivityResult(output: EditGoodsResult?) {
            if (output == null) {
                return
            }
            if (output.isSaved && output.goods != null) {
                activity.viewModel.design.value = GoodsDesign(output.goods!!.designContent)
                val newImage = EditableImage(
                    media = output.goods!!.cover
                )
                // The saved design's cover replaces slot 0 of the images list. This throws
                // IndexOutOfBounds if the list is empty when the editor returns.
                activity.viewModel.images[0] = newImage
            }
        }

    }

    private val goodsPreviewCallback by lazy { GoodsPreviewCallback(this) }
    private lateinit var goodsPreviewLauncher: ActivityResultLauncher<GoodsPreviewRouter.PreviewArgs>

    private class GoodsPreviewCallback(
        private val activity: NordaNexDetailActivity,
    ) : GoodsPreviewRouter.PreviewContract() {
        override fun onActivityResult(output: GoodsPreviewRouter.PreviewResult?) {
            if (output == null) {
                return
            }
            // Publishing from preview ends this screen with an updated result. Closing preview
            // without publishing keeps the user here.
            if (output.isPublished) {
                activity.putResult(true, output.limitedByMaxPublishCounts)
                activity.finish()
            }
        }
    }

    private fun handleEvent(event: NordaNexDetailViewModel.UiEvent) {
        when (event) {
            NordaNexDetailViewModel.UiEvent.PreviewGoods -> {
                // Validation runs first because the price is force-parsed below. A missing
                // goodsParams or goodsId silently aborts the preview instead of failing.
                if (!viewModel.validate(this)) {
                    return
                }
                val customData = viewModel.goodsParams.value ?: return
                val notes = viewModel.goodsId.value ?: return
                goodsPreviewLauncher.launch(
                    GoodsPreviewRouter.PreviewArgs(
                        viewModel.name.value,
                        viewModel.priceInput.parsedValue()!!,
                        viewModel.stock.value,
                        viewModel.description.value,
                        viewModel.coverImage.value,
                        viewModel.images,
                        customData,
                        notes,
                        viewModel.design.value,
                    )
                )
            }

            NordaNexDetailViewModel.UiEvent.EditGoodsDesign -> {
                editGoodsLauncher.launch(
                    EditGoodsArgs(
                        shop = viewModel.goodsId.value!!,
                        model = viewModel.design.value?.content,
                        type = 1,
                        readOnly = false,
                    )
                )
            }

            NordaNexDetailViewModel.UiEvent.PickFromAlbum -> {
                uiScope.launch {
                    // at most 20 description images, each file up to 20 MB
                    adapter.launchPhotoPicker(
                        maxChooseCount = 20 - viewModel.images.size,
                        maxFileSize = 20971520L,
                        multiSelect = true,
                        useWatermark = AppMediaPickerSettings.getUseAppWatermark()
                    )
                }
            }

            NordaNexDetailViewModel.UiEvent.PickFromArtwork -> {
                // at most 20 description images
                val max = 20 - viewModel.images.size
                // Same remaining-slot count as the album picker. With 20 images already present,
                // max is 0.
                worksPickingLauncher.launch(
                    ArtworkPickerArgs(
                        false,
                        AppMediaPickerSettings.getUseAppWatermark(),
                        max
                    )
                )
            }

            is NordaNexDetailViewModel.UiEvent.SuccessfulSave -> {
                // Both a save and a deletion report hasUpdated=true so the caller refreshes. Only
                // a save can carry the publish-limit flag.
                putResult(true, event.limitedByMaxPublishCounts)
                finish()
            }

            is NordaNexDetailViewModel.UiEvent.ImageViewerEvent -> {
                showDescriptionImages(
                    canEdit = event.canEdit,
                    clickIndex = event.clickIndex,
                    goodsDescriptionImages = event.images
                )
            }

            NordaNexDetailViewModel.UiEvent.SuccessfulDeletion -> {
                putResult(true, false)
                finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The media picker is attached before any event can reach launchPhotoPicker, which runs
        // only after setContent starts collecting events.
        adapter.attachTo(this)
        onCreateSetup()
        // The view model is seeded from the navigation args before the first composition reads its
        // state.
        viewModel.handleNavigationArgs(args)
        setContent {
            ComposeContent()
        }
    }

    private fun onCreateSetup() {
        // Launchers are registered in onCreate, before the activity reaches STARTED, which
        // registerForActivityResult requires. Each callback object is both the contract and the
        // result callback, so its onActivityResult runs as the ActivityResultCallback.
        descriptionImagesViewerLauncher = registerForActivityResult(
            descriptionImagesCallback,
            descriptionImagesCallback
        )
        worksPickingLauncher = registerForActivityResult(
            worksPickingCallback,
            worksPickingCallback
        )
        editGoodsLauncher = registerForActivityResult(
            editGoodsCallback,
            editGoodsCallback
        )
        goodsPreviewLauncher = registerForActivityResult(
            goodsPreviewCallback,
            goodsPreviewCallback
        )
    }

    @Composable
    private fun ComposeContent() {
        AppTheme(
            backgroundTransparent = false,
        ) {
            ComposeScreen()
        }
    }

    @Composable
    private fun ComposeScreen() {
        NordaNexDetailPage(viewModel = viewModel, onClose = { finish() })
        showPhysicalManagementDetailPageDialog(viewModel)
        EventHandle()
    }

    @Composable
    private fun EventHandle() {
        // Keyed on Unit, the collection starts once per composition lifetime and is not restarted
        // on recomposition.
        LaunchedEffect(Unit) {
            viewModel.uiEvents.collect {
                handleEvent(it)
            }
        }
        val keyboard = LocalSoftwareKeyboardController.current
        // The keyboard follows the calculating state on every recomposition that reads it: it is
        // shown while calculating and hidden otherwise.
        if (viewModel.calculating.value) {
            keyboard?.show()
        } else {
            keyboard?.hide()
        }
    }

    /**
     * Args for creating goods. The shopping-cart goods, when present, pre-fill the form.
     */
    @Parcelize
    data class NordaNexDetailArgsForCreate(
        val goodsFromShoppingCart: ShoppingCartForStorePayload.Goods?,
    ) : PhysicalManagementRouter.DetailArgs

    /**
     * Args for creating goods from an imported order. The order may be null.
     */
    @Parcelize
    data class NordaNexDetailArgsFromOrder(
        val goodsFromOrder: NorbeRaImportOrdersPayload.Order?
    ) : PhysicalManagementRouter.DetailArgs

}
