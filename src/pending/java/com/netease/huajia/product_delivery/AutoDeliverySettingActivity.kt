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
import dialog.showPickingMethodSelector
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.order.file.OrderFileForAutoDelivery
import app.route.ImageViewerLauncher
import app.route.ProductDeliveryArgs
import app.route.ProductDeliveryResult
import app.theme.AppTheme
import button.appButtonSmall
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import delivery.AutoDeliverySettingViewModel
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import app.repository2.ConfigRepository
import res.R
import product.delivery.ui.AutoDeliveryBottomBar
import product.delivery.ui.AutoDeliverySettingPage
import productdelivery.ArtworkUnablePreviewTipDialog
import productdelivery.DeleteArtworkConfirmDialog

class AutoDeliverySettingActivity : AlertActivity() {
    private val viewModel: AutoDeliverySettingViewModel by viewModels()
    /**
     * The arguments are required; launching without ProductDeliveryArgs throws on first access.
     */
    private val initialData: ProductDeliveryArgs by lazy { ActivityNavigator.getArgs(intent)!! }
    private val mediaPicker: AppMediaPicker by lazy { createMediaPicker() }

    private fun createMediaPicker(): AppMediaPicker {
        return AppMediaPicker(
            toast = toastHost,
            onMediaSelected = { manageList ->
                val selectedFiles = manageList.mapNotNull { mediaManagement ->
                    mediaManagement.localMedia?.let { localMedia ->
                        val now = System.currentTimeMillis()
                        // The timestamp keeps the location unique for repeated picks of the same file
                        return@mapNotNull OrderFileForAutoDelivery(
                            fileName = localMedia.getName(),
                            location = localMedia.filePath + now,
                            url = "",
                            fileType = localMedia.fileType?.mimeType ?: "",
                            time = now / 1000,
                            size = localMedia.size,
                            localMedia = localMedia
                        )
                    }
                    // Entries without a local media object give null and are dropped by
                    // mapNotNull.
                    null
                }

                viewModel.orderFiles.value = viewModel.orderFiles.value.toMutableList().apply {
                    addAll(selectedFiles)
                }
            },
            onSaveMedia = { uri: Uri ->
                viewModel.previewOrderFile?.let {
                    lifecycleScope.launch {
                        viewModel.downloadFile(file = it, toastHost = this@AutoDeliverySettingActivity, uri = uri)
                    }
                    // The download coroutine has already captured the file, so the pending preview
                    // file can be cleared right away without waiting for the save to finish.
                    viewModel.setBaseOrderFile(null)
                }
            },
            enabled = true
        )
    }

    @Composable
    private fun EventBlock() {
        // With a Unit key the collector starts once and keeps running until this block leaves the
        // composition.
        LaunchedEffect(Unit) {
            viewModel.events.filterIsInstance<AutoDeliverySettingViewModel.Event>().collect { event ->
                when (event) {
                    is AutoDeliverySettingViewModel.Event.RouteImageViewerEvent -> {
                        ImageViewerLauncher.applyResults(
                            toastHost = toastHost,
                            imageDataList = event.imageDataList.map { orderFile ->
                                // A local copy is shown directly; otherwise the remote address is used
                                val file = orderFile.localMedia?.filePath?.let { File(it) }
                                ImageViewerLauncher.ImageViewerMedia(
                                    url = if (file == null) orderFile.url else null,
                                    localFile = file
                                )
                            },
                            initialIndex = event.initialIndex
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.ShowToastEvent -> {
                        toast(event.msg)
                    }
                    is AutoDeliverySettingViewModel.Event.CancelEvent -> {
                        mediaPicker.launchPicker(
                            maxSelectNum = viewModel.fileSize!!
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.ConfirmEvent -> {
                        mediaPicker.launchPhotoPicker(
                            filterTypes = AppMediaPicker.allSupportedTypes(),
                            maxSelectNum = viewModel.pageSize.value - viewModel.orderFiles.value.size,
                            selectedLetterTitle = "上传",
                            maxVideoSelectNum = viewModel.fileSize!!,
                            multipleChoice = true,
                            autoPlay = true
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.BackEvent -> {
                        mediaPicker.launchAppFilePicker(
                            filesType = ConfigRepository.getAppConfig().config
                                .mimeLimit?.privateMimeTypes
                        )
                    }
                    is AutoDeliverySettingViewModel.Event.PickSavePathEvent -> {
                        // The file is remembered before the save picker opens, because the chosen
                        // Uri arrives later in onSaveMedia and is paired with it there.
                        viewModel.setBaseOrderFile(event.baseOrderFile)
                        mediaPicker.launchSavePicker(
                            defaultFileName = event.baseOrderFile.fileName,
                            fileUrl = event.baseOrderFile.fileUrl
                        )
                    }
                }
            }
        }
    }

    private fun saveAndFinish() {
        // The result is set only when the user confirmed with the done button. Otherwise the
        // activity still finishes, but the caller receives no ProductDeliveryResult.
        if (viewModel.canDeliver) {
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
        AppTheme(
            dynamicColor = false,
        ) {
            sheetContent()
        }
    }

    @Composable
    private fun sheetContent() {
        BaseBottomSheetDialog(
            visible = viewModel.showDeliveryConfirm,
            onDismissRequest = { saveAndFinish() },
            sheetContent = { bottomSheetContent() },
        )
        DialogUIBlock()
        EventBlock()
    }

    @Composable
    private fun bottomSheetContent() {
        Column(modifier = Modifier.fillMaxSize()) {
            AppCommonTopAppBar(
                title = stringResource(R.string.auto_delivery_setting_title),
                navigationIcon = NavigationIcon.CLOSE,
                onNavigationClick = {
                    viewModel.showDeliveryConfirm.value = false
                },
                actions = { topAppBarContent() },
                backgroundColor = Color.d(),
            )
            AutoDeliverySettingPage(
                modifier = Modifier.fillMaxWidth().weight(1f),
                viewModel = viewModel,
            )
            AutoDeliveryBottomBar {
                viewModel.showPickingMethodDialog.value = true
            }
        }
    }

    @Composable
    private fun topAppBarContent() {
        appButtonSmall(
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
        showPickingMethodSelector(
            visible = viewModel.showPickingMethodDialog.value,
            onDismissRequest = { viewModel.showPickingMethodDialog.value = false },
            onLeft = {
                lifecycleScope.launch {
                    viewModel.requestCancel()
                }
            },
            onRight = {
                lifecycleScope.launch {
                    viewModel.requestBack()
                }
            },
            onOk = {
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
        // Launchers must be registered while the activity is being created, before it reaches
        // STARTED, so this cannot move into a later callback or a click handler.
        mediaPicker.registerLaunchers(this)
        viewModel.orderFiles.value = initialData.artworkFiles
        viewModel.pageSize.value = initialData.maxSelectorCount
        viewModel.setFileSize(initialData.maxSingleFileSize)
        viewModel.setSaving(initialData.isStageDelivery)
        // The view model is filled from the launch arguments before setContent, so the first
        // composition already sees the files, the page limit and the single-file size.
        setContent {
            onCreateContent()
        }
    }
}
