/*
 * Hosts the detail screen for a physical-store goods item, where the user edits its name, price,
 * stock, description images and design before previewing, saving or deleting it. The view model
 * holds all screen state, and a Compose tree renders it and emits UiEvent values that handleEvent
 * turns into navigation to the photo picker, artwork picker, image viewer, design editor or goods
 * preview. Each child screen returns through its own contract class, which writes the outcome back
 * into the shared view model. The launchers must be registered in onCreate before any event can
 * fire, and every successful outcome sets RESULT_OK with a NordaNexDetailResult before the
 * activity finishes.
 */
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
import com.netease.huajia.physical_store.model.ShoppingCartForStorePayload
import norbera.ui.NordaNexDetailPageDialogUI
import app.media2.MediaManagement as EditableImage
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import app.nav.ActivityNavigator as ActivityRouter
import app.nav.ArtworksPickingArgs as ArtworkPickerArgs
import app.nav.ArtworkSelectorActivityRoute as ArtworkPickerContract
import app.nav.ArtworksPickingResult as ArtworkPickerResult
import app.media.picker.AppMediaPicker as MediaPicker
import app.route.LandeFenArgs as EditGoodsArgs
import app.route.LandeFenActivityBase as EditGoodsContract
import app.route.LandeFenResult as EditGoodsResult
import app.route.RalvoTroRoutes as GoodsPreviewRouter
import app.route.ImageViewerLauncher as ImageViewerRouter
import app.route.ImageViewerLauncher.applyResults
import app.route.NorbeRaRoutes as PhysicalManagementRouter
import app.watermark.PickImageWatermarkSettings as AppMediaPickerSettings
import app.theme.AppTheme
import app.nordanex.NordaNexDetailViewModel
import java.io.File

class NordaNexDetailActivity : BaseActivity() {

    companion object {

        /**
         * Packs args into the intent with createExtraIntent, and readArgs later reads them back
         * from the same intent.
         */
        fun start(context: Context, args: PhysicalManagementRouter.NordaNexArgs) {
            val intent = ActivityRouter.createExtraIntent(
                context,
                NordaNexDetailActivity::class.java.name,
                args
            )
            context.startActivity(intent)
        }

    }

    /**
     * The view model outlives configuration changes, so the images and fields survive rotation
     * while the callbacks below are rebuilt.
     */
    private val viewModel: NordaNexDetailViewModel by viewModels()
    /**
     * Lazy, so the intent is first read when onCreate hands the args to the view model.
     */
    private val args: PhysicalManagementRouter.NordaNexArgs by lazy { readArgs() }
    /**
     * Created lazily but forced in onCreate by registerLaunchers; picked images come back through
     * onImagesAdded.
     */
    private val adapter by lazy {
        MediaPicker(this, ::onImagesAdded)
    }


    /**
     * The watermark choice on the first picked image becomes the default for the next pick, and a
     * null choice leaves the stored default as it was. Picked images are appended after the
     * existing description images.
     */
    private fun onImagesAdded(images: List<EditableImage>) {
        if (images.isNotEmpty()) {
            val useWatermark = images[0].isWatermarkSelected
            if (useWatermark != null) {
                AppMediaPickerSettings.addPostPickImageWatermark = useWatermark
            }
        }
        viewModel.goodsDescriptionImages.addAll(images)
    }

    private fun readArgs(): PhysicalManagementRouter.NordaNexArgs {
        // Reads back the parcelable stored under "_arg" by createExtraIntent in start(). Both
        // non-null assertions throw if the activity was launched without it, and the cast fails
        // for any parcelable that is not a NordaNexArgs.
        return intent!!.getParcelableExtra<Parcelable>("_arg")!! as PhysicalManagementRouter.NordaNexArgs
    }

    /**
     * Must run before finish() so the caller receives hasUpdated and limitedByMaxPublishCounts
     * with RESULT_OK.
     */
    private fun putResult(hasUpdated: Boolean, limitedByMaxPublishCounts: Boolean) {
        val intent = Intent()
        ActivityRouter.putResult(intent, PhysicalManagementRouter.NordaNexDetailResult(hasUpdated, limitedByMaxPublishCounts))
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Each callback object serves as both the contract and the result callback in
     * registerForActivityResult, and the lateinit launcher is assigned in onCreateSetup; launching
     * earlier throws UninitializedPropertyAccessException.
     */
    private val worksPickingCallback by lazy { WorksPickingCallback(this) }
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworkPickerArgs>

    /**
     * Turns the picked artworks into remote-URL images. The original and watermark flags come from
     * the picker result as a whole, so every image in one pick shares them.
     */
    private class WorksPickingCallback(
        private val activity: NordaNexDetailActivity,
    ) : ArtworkPickerContract() {
        override fun onActivityResult(output: ArtworkPickerResult?) {
            // A null result leaves the description images untouched.
            if (output == null) {
                return
            }
            val images = output.selectedArtworksList.map {
                EditableImage(
                    media = Media(
                        url = it.fileUrl,
                        id = it.id,
                    ),
                    isOriginSelected = output.isOriginSelected,
                    isWatermarkSelected = output.isWatermarkSelected
                )
            }
            activity.viewModel.goodsDescriptionImages.addAll(images)
        }

    }

    private val descriptionImagesCallback by lazy { DescriptionImagesCallback(this) }
    private lateinit var descriptionImagesViewerLauncher: ActivityResultLauncher<ImageViewerRouter.EditableImageViewerArgs>

    /**
     * Opens a plain viewer when editing is off. Otherwise it opens the editable viewer, whose
     * result DescriptionImagesCallback applies to the list.
     */
    private fun showDescriptionImages(
        canEdit: Boolean,
        clickIndex: Int,
        goodsDescriptionImages: List<EditableImage>,
    ) {
        if (!canEdit) {
            // In read-only mode an image without media gets a null URL rather than being dropped,
            // so clickIndex still points at the right image.
            val images = goodsDescriptionImages.map {
                ImageViewerRouter.ImageData(
                    url = it.media?.url
                )
            }
            ImageViewerRouter.openImages(
                this,
                images,
                clickIndex,
            )
            return
        }
        val launcher = descriptionImagesViewerLauncher
        val images = goodsDescriptionImages.map {
            // An image picked on the device is shown from its local file; otherwise the remote URL
            // is used, and media!! throws if an image has neither.
            if (it.localMedia != null) {
                ImageViewerRouter.EditableImageData(
                    ImageViewerRouter.ImageData(
                        file = File(
                            it.localMedia!!.filePath
                        ),
                    ),
                    it.isOriginSelected,
                    it.isWatermarkSelected,
                    true
                )
            } else {
                ImageViewerRouter.EditableImageData(
                    ImageViewerRouter.ImageData(
                        url = it.media!!.url,
                    ),
                    it.isOriginSelected,
                    it.isWatermarkSelected,
                    true
                )
            }
        }
        launcher.launch(
            ImageViewerRouter.EditableImageViewerArgs(
                initialPosition = clickIndex,
                imageList = images,
            )
        )
    }

    /**
     * Replaces the description images with the result of the viewer's edits, such as removal or a
     * changed watermark choice.
     */
    private class DescriptionImagesCallback(
        private val activity: NordaNexDetailActivity,
    ) : ImageViewerRouter.EditableImageViewerActivityBase() {
        override fun onActivityResult(output: ImageViewerRouter.EditableImageViewerResult?) {
            if (output == null) {
                return
            }
            // applyResults reads the current list, so it must run before clear(). The list is then
            // refilled in place rather than reassigned.
            val images = activity.viewModel.goodsDescriptionImages.applyResults(output)
            activity.viewModel.goodsDescriptionImages.clear()
            activity.viewModel.goodsDescriptionImages.addAll(images)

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
            // Only a saved design with a customize payload updates the preview; an unsaved edit
            // changes nothing.
            if (output.goodsSaved && output.customize != null) {
                val newImage = EditableImage(
                    media = output.customize!!.media
                )
                // The saved design's cover becomes the design preview; the description images
                // stay as they are.
                activity.viewModel.designPreviewImage.value = newImage
            }
        }

    }

    private val goodsPreviewCallback by lazy { GoodsPreviewCallback(this) }
    private lateinit var goodsPreviewLauncher: ActivityResultLauncher<GoodsPreviewRouter.ShopGoodsPreviewArgs>

    private class GoodsPreviewCallback(
        private val activity: NordaNexDetailActivity,
    ) : GoodsPreviewRouter.ShopGoodsPreviewActivityBase() {
        override fun onActivityResult(output: GoodsPreviewRouter.ShopGoodsPreviewResults?) {
            if (output == null) {
                return
            }
            // After a successful publish the screen closes and reports an update; a failed preview
            // returns the user to this screen.
            if (output.publishSuccess) {
                activity.putResult(true, output.limitedByMaxPublishCounts)
                activity.finish()
            }
        }
    }

    /**
     * Handles one-off UI events from the view model.
     */
    private fun handleEvent(event: NordaNexDetailViewModel.UiEvent) {
        when (event) {
            NordaNexDetailViewModel.UiEvent.PreviewGoods -> {
                // isInputValid takes this activity as a Context and decides whether to open the
                // preview; when it returns false, nothing is launched.
                if (!viewModel.isInputValid(this)) {
                    return
                }
                // When the goods params or the SKU id are missing, the preview is skipped
                // silently. The SKU id travels as the notes argument.
                val customData = viewModel.goodsParams.value ?: return
                val notes = viewModel.skuId.value ?: return
                goodsPreviewLauncher.launch(
                    GoodsPreviewRouter.ShopGoodsPreviewArgs(
                        viewModel.goodsName.value,
                        viewModel.uiState.priceCents!!,
                        viewModel.stock.value,
                        viewModel.goodsDetail.value,
                        viewModel.designPreviewImage.value,
                        viewModel.goodsDescriptionImages,
                        customData,
                        notes,
                        viewModel.customize.value,
                    )
                )
            }

            NordaNexDetailViewModel.UiEvent.EditGoodsDesign -> {
                // skuId!! throws when no SKU is set. counts is fixed at 1 and needAddToCart is
                // false, so the design editor only saves and does not add anything to a cart.
                editGoodsLauncher.launch(
                    EditGoodsArgs(
                        skuId = viewModel.skuId.value!!,
                        customize = viewModel.customize.value?.toString(),
                        counts = 1,
                        needAddToCart = false,
                    )
                )
            }

            NordaNexDetailViewModel.UiEvent.PickFromAlbum -> {
                // With 5 description images already present, the picker allows 15 more; the
                // watermark checkbox starts from the last stored choice.
                coroutineScope.launch {
                    // at most 20 description images, each file up to 20 MB
                    adapter.launchPhotoPicker(
                        maxSelectableCount = 20 - viewModel.goodsDescriptionImages.size,
                        singlePhotoSizeMax = 20971520L,
                        showWatermarkCheckbox = true,
                        initialSelectedWatermark = AppMediaPickerSettings.addPostPickImageWatermark
                    )
                }
            }

            NordaNexDetailViewModel.UiEvent.PickFromArtwork -> {
                // at most 20 description images
                val max = 20 - viewModel.goodsDescriptionImages.size
                worksPickingLauncher.launch(
                    ArtworkPickerArgs(
                        false,
                        AppMediaPickerSettings.addPostPickImageWatermark,
                        max
                    )
                )
            }

            is NordaNexDetailViewModel.UiEvent.SuccessfulSave -> {
                // The view model reports a save here; the flag about the publish limit is passed
                // on to the caller.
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
                // A deletion counts as an update and never reports the publish limit.
                putResult(true, false)
                finish()
            }
        }
    }


    /**
     * Launchers must be registered here, before the activity reaches STARTED. The args go to the
     * view model before setContent so that the first composition already sees the loaded state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.registerLaunchers(this)
        onCreateSetup()
        viewModel.handleNavigationArgs(args)
        setContent {
            ComposeContent()
        }
    }

    private fun onCreateSetup() {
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
            isTransparentStatusBar = false,
        ) {
            ComposeScreen()
        }
    }

    @Composable
    private fun ComposeScreen() {
        NordaNexDetailPage(viewModel = viewModel, onBackClicked = { finish() })
        NordaNexDetailPageDialogUI(viewModel)
        EventHandle()
    }

    @Composable
    private fun EventHandle() {
        // Keyed on Unit, so collection starts once when the screen enters composition and is not
        // restarted on recomposition.
        LaunchedEffect(Unit) {
            viewModel.uiEvents.collect {
                handleEvent(it)
            }
        }
        val keyboard = LocalSoftwareKeyboardController.current
        // The soft keyboard follows the view model's calculating flag: it is shown while the flag
        // is true and hidden otherwise.
        if (viewModel.calculating.value) {
            keyboard?.show()
        } else {
            keyboard?.hide()
        }
    }

    /**
     * Arguments for opening the screen with an optional goods item from the store cart payload;
     * null is allowed.
     */
    @Parcelize
    data class CreateArgs(
        val goods: ShoppingCartForStorePayload.Goods?,
    ) : PhysicalManagementRouter.NordaNexArgs

}
