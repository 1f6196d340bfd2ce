/*
 * Hosts a bottom-sheet editor for the files a product delivers automatically, seeded from
 * navigation arguments and returning the edited list to the caller. onCreate copies the arguments
 * into AutoDeliverySettingViewModel, registers the media picker and opens the sheet. The Compose
 * tree then renders the page, the dialogs and an event collector. User choices go to the view
 * model, whose events this activity turns into picker launches, image viewing, toasts or a
 * save-location prompt. Picked files are appended to the view model's file list, and closing the
 * sheet finishes the activity, with a result only when delivery was confirmed.
 */
package com.netease.huajia.product_delivery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import dialog.BaseBottomSheetDialog
import app.dialog.showPickingMethodSelector
import androidx.lifecycle.lifecycleScope
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.order.file.OrderFileForAutoDelivery
import app.route.ImageViewerLauncher
import app.route.ProductDeliveryArgs
import app.route.ProductDeliveryResult
import app.theme.AppTheme
import app.button2.AppButtonSmall
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import delivery.AutoDeliverySettingViewModel
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import app.repository2.ConfigRepository
import deliveryres.DeliveryStrings
import product.delivery.ui.AutoDeliveryBottomBar
import product.delivery.ui.AutoDeliverySettingPage
import productdelivery.ArtworkUnablePreviewTipDialog
import productdelivery.DeleteArtworkConfirmDialog

class AutoDeliverySettingActivity : AlertActivity() {
    private val viewModel: AutoDeliverySettingViewModel by viewModels()
    /**
     * Requires the launching intent to carry ProductDeliveryArgs; if it is absent, the !! throws
     * on first access, which happens in onCreate.
     */
    private val initialData: ProductDeliveryArgs by lazy { ActivityNavigator.getArgs(intent)!! }
    /**
     * Built lazily but first touched by registerLaunchers in onCreate, so its launchers exist
     * before any event below asks it to open a picker.
     */
    private val mediaPicker: AppMediaPicker by lazy { createMediaPicker() }

    private fun createMediaPicker(): AppMediaPicker {
        // Wires picker results back into the view model: picked media become new file entries, and
        // a chosen save location starts a download of the file stashed by PickingSavePathEvent.
        return AppMediaPicker(
            this,
            onPickResult = { manageList ->
                val selectedFiles = manageList.mapNotNull { mediaManagement ->
                    mediaManagement.localMedia?.let { localMedia ->
                        val now = System.currentTimeMillis()
                        // The timestamp keeps the location unique for repeated picks of the same file
                        return@mapNotNull OrderFileForAutoDelivery(
                            fileName = localMedia.name,
                            id = localMedia.filePath + now,
                            fileUrl = "",
                            fileType = localMedia.fileType?.mimeType ?: "",
                            createTimeSeconds = now / 1000,
                            fileSize = localMedia.size,
                            localMedia = localMedia
                        )
                    }
                    // Entries without local media fall through to null and are dropped by
                    // mapNotNull; entries with it leave early through return@mapNotNull.
                    null
                }

                viewModel.orderFiles.value = viewModel.orderFiles.value.toMutableList().apply {
                    addAll(selectedFiles)
                }
            },
            onPickSavePathResult = { uri: Uri? ->
                viewModel.getBaseOrderFile()?.takeIf { uri != null }?.let {
                    lifecycleScope.launch {
                        viewModel.downloadFile(orderFile = it, activity = this@AutoDeliverySettingActivity, saveUri = uri!!)
                    }
                    // The download coroutine has already captured the file, so clearing the stash
                    // right after launching it does not affect the download.
                    viewModel.setBaseOrderFile(null)
                }
            },
        )
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so one collector starts when EventBlock enters composition and lives
        // until it leaves; filterIsInstance drops events of other types.
        LaunchedEffect(Unit) {
            viewModel.events().filterIsInstance<AutoDeliverySettingViewModel.Event>().collect { event ->
                when (event) {
                    is AutoDeliverySettingViewModel.Event.RouteImageViewerEvent -> {
                        ImageViewerLauncher.openImages(
                            this@AutoDeliverySettingActivity,
                            images = event.imageDataList.map { orderFile ->
                                // A local copy is shown directly; otherwise the remote address is used
                                val file = orderFile.localMedia?.filePath?.let { File(it) }
                                ImageViewerLauncher.ImageData(
                                    url = if (file == null) orderFile.fileUrl else null,
                                    file = file
                                )
                            },
                            initialPosition = event.initialIndex
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.ShowToast -> {
                        toast(event.msg)
                    }
                    is AutoDeliverySettingViewModel.Event.CancelEvent -> {
                        // getFileSize() is set from the arguments in onCreate, which the !! here
                        // and in the album branch relies on.
                        mediaPicker.launchCamera(
                            singlePhotoSizeMax = viewModel.getFileSize()!!
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.ConfirmEvent -> {
                        mediaPicker.launchPhotoPicker(
                            supportedFileTypeList = AppMediaPicker.allSupportedTypes,
                            maxSelectableCount = viewModel.pageSize.value - viewModel.orderFiles.value.size,
                            confirmButtonText = "上传",
                            singlePhotoSizeMax = viewModel.getFileSize()!!,
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.BackEvent -> {
                        // The allowed MIME types come from app config; if the config or its limit
                        // is missing, the picker gets null.
                        mediaPicker.launchAppFilePicker(
                            supportedMimeTypes = ConfigRepository.appConfig.config
                                ?.mimeLimit?.privateMimeTypes
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.PickingSavePathEvent -> {
                        // The file is stashed before the save prompt opens because the
                        // onPickSavePathResult callback reads it back from the view model.
                        viewModel.setBaseOrderFile(event.baseOrderFile)
                        mediaPicker.launchSavePicker(
                            fileName = event.baseOrderFile.fileName,
                            mimeType = event.baseOrderFile.fileType
                        )
                    }
                }
            }
        }
    }

    /**
     * Called as the sheet's onClose. The result is set only after the done button has set
     * canDeliver; otherwise the activity finishes without calling setResult, which Android reports
     * to the caller as RESULT_CANCELED.
     */
    private fun saveAndFinish() {
        if (viewModel.getCanDeliver()) {
            toast("已保存，新的修改将在商品发布后生效")
            val resultIntent = Intent()
            ActivityNavigator.putResult(resultIntent, ProductDeliveryResult(
                orderFiles = viewModel.orderFiles.value
            ))
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    @Composable
    private fun onCreateContent() {
        AppTheme {
            sheetContent()
        }
    }

    @Composable
    private fun sheetContent() {
        // The sheet's visibility follows showDeliveryConfirm, which onCreate sets to true and
        // which the close icon, back and the done button set to false.
        BaseBottomSheetDialog(
            visibleProvider = viewModel.showDeliveryConfirm,
            onClose = { saveAndFinish() },
            content = { bottomSheetContent() },
        )
        DialogUIBlock()
        EventBlock()
    }

    @Composable
    private fun bottomSheetContent() {
        Column(modifier = Modifier.fillMaxSize()) {
            AppCommonTopAppBar(
                title = stringResource(DeliveryStrings.settingTitle),
                navigationIcon = NavigationIcon.CLOSE,
                onNavigationClick = {
                    viewModel.showDeliveryConfirm.value = false
                },
                actions = { topAppBarContent() },
                containerColor = Color.Transparent,
            )
            AutoDeliverySettingPage(
                modifier = Modifier.fillMaxWidth().weight(1f),
                viewModel = viewModel,
            )
            // The bottom bar only opens the picking-method selector; the actual pick starts from
            // an option chosen there.
            AutoDeliveryBottomBar {
                viewModel.showPickingMethodDialog.value = true
            }
        }
    }

    @Composable
    private fun topAppBarContent() {
        // Done marks the files deliverable before hiding the sheet, so the close that follows
        // reports them; the close icon hides the sheet without touching canDeliver.
        AppButtonSmall(
            text = "完成",
            onClick = {
                viewModel.showDeliveryConfirm.value = false
                viewModel.setCanDeliver(true)
            },
            modifier = Modifier.padding(end = 16.dp),
        )
    }

    @Composable
    private fun DialogUIBlock() {
        ArtworkUnablePreviewTipDialog(
            viewModel
        )
        DeleteArtworkConfirmDialog(
            viewModel
        )
        // Each option only calls a suspend request on the view model from lifecycleScope; the
        // pickers themselves are opened in EventBlock when events arrive.
        showPickingMethodSelector(
            visible = viewModel.showPickingMethodDialog.value,
            setShouldShowToFalse = { viewModel.showPickingMethodDialog.value = false },
            onCameraClicked = {
                lifecycleScope.launch {
                    viewModel.requestCancel()
                }
            },
            onFileManagerClicked = {
                lifecycleScope.launch {
                    viewModel.requestBack()
                }
            },
            onAlbumClicked = {
                lifecycleScope.launch {
                    viewModel.requestConfirm()
                }
            },
        )
    }

    // Back only closes the sheet instead of finishing the activity directly
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        viewModel.showDeliveryConfirm.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaPicker.registerLaunchers(this)
        // Seeds the view model before setContent, so the first composition already sees the
        // initial files, the limits and the open sheet.
        viewModel.orderFiles.value = initialData.artworkFiles
        viewModel.pageSize.value = initialData.maxSelectorCount
        viewModel.setFileSize(initialData.maxSingleFileSize)
        viewModel.setSaving(initialData.isStageDelivery)
        viewModel.showDeliveryConfirm.value = true
        setContent {
            onCreateContent()
        }
    }
}
