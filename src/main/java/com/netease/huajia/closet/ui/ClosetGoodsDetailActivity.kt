/*
 * Shows one closet goods entry in a Compose page driven by a view model, and lets the user save
 * the current image or open the entry for editing. onCreate registers the edit launcher, hands the
 * navigation args to the view model, then sets the content, whose callbacks lead to openEdit and
 * download. SaveFileCallback toggles the view model's loading flag, which the page reads to show a
 * loading dialog. A true result from the edit screen makes the view model reload the detail.
 */
package com.netease.huajia.closet.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.common.showToast
import app.dialog.showLoadingDialog
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.ClosetRouter
import app.route.ClosetRouter.ClosetGoodsArgs
import app.route.ClosetRouter.ClosetGoodsArgs.InitializedGoodsInfo
import app.route.ClosetRouter.ClosetGoodsCover
import app.route.ClosetRouter.ClosetGoodsDetailArgs
import app.route.ClosetRouter.ClosetGoodsModifyArgs
import app.theme.AppTheme
import closet.vm.ClosetGoodsDetailViewModel
import closet.ui.ClosetGoodsDetailPage
import filesaver.SaveResult
import kotlinx.coroutines.launch
import media.download.FileDownloadUtil
import ordertype.OrderType

class ClosetGoodsDetailActivity : AlertActivity() {

    private lateinit var editGoodsLauncher: ActivityResultLauncher<ClosetGoodsArgs>

    private val args: ClosetGoodsDetailArgs by lazy {
        // Throws if the intent carries no ClosetGoodsDetailArgs, so the screen must be started
        // with them.
        ActivityNavigator.getArgs<ClosetGoodsDetailArgs>(intent)!!
    }

    private val viewModel: ClosetGoodsDetailViewModel by viewModels()

    /**
     * One object is passed as both the result contract and the result callback, so
     * ResultCallback's base type must provide both roles.
     */
    private val editResultCallback by lazy {
        ResultCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration has to happen in onCreate, before the activity is started, or the launcher
        // cannot be registered.
        editGoodsLauncher = registerForActivityResult(editResultCallback, editResultCallback)

        viewModel.applyArgs(args)

        setContent {
            AppTheme {
                ClosetGoodsDetailPage(viewModel, this::finish, {
                    openEdit()
                }, {
                    download()
                })
                showLoadingDialog(viewModel.uiState.showLoadingDialog.value)
            }
        }
    }

    /**
     * Saves the image at the page's current index. If the detail is not loaded or the index is out
     * of range, such as index 2 with two images, getOrNull yields null and nothing happens.
     */
    private fun download() {
        val goodsDetail = viewModel.uiState.goodsDetail.value ?: return
        val targetImage =
            goodsDetail.images?.getOrNull(viewModel.uiState.currentImageIndex.intValue) ?: return
        coroutineScope.launch {
            FileDownloadUtil.download(
                activity = self(),
                url = targetImage.url,
                saveUri = null,
                fileNameToSave = null,
                mimeTypeHint = targetImage.mimeType,
                downloadListener = SaveFileCallback(this@ClosetGoodsDetailActivity)
            )
        }
    }

    /**
     * Copies the loaded detail into the edit args, and does nothing before the detail loads.
     */
    private fun openEdit() {
        val goodsDetail = viewModel.uiState.goodsDetail.value ?: return
        val closetId = args.closetId
        editGoodsLauncher.launch(
            ClosetGoodsModifyArgs(
                closetId,
                goodsInfo = InitializedGoodsInfo(
                    goodsDetail.id,
                    goodsDetail.orderId,
                    when (goodsDetail.importFrom) {
                        // Order imports pass the artist as a user and no free-text name; OTHERS or
                        // a null source pass only artistName. At most one of the two is filled.
                        OrderType.PRODUCT_ORDER, OrderType.PROJECT_ORDER -> goodsDetail.artist?.toBasicUser()
                        OrderType.OTHERS, null -> null
                    },
                    when (goodsDetail.importFrom) {
                        OrderType.PRODUCT_ORDER, OrderType.PROJECT_ORDER -> null
                        OrderType.OTHERS, null -> goodsDetail.artistName
                    },
                    goodsDetail.name,
                    goodsDetail.images?.map { ClosetGoodsCover(MediaSelection(media = it.media), orderFileId = null, goodsCoverId = it.id, isPrivateUrl = it.privateUrl != null) },
                    goodsDetail.priceCents,
                    goodsDetail.payDateTsSecs,
                    goodsDetail.purchasingChannel,
                    goodsDetail.purchasingChannelName,
                    goodsDetail.description,
                    goodsDetail.importFrom
                )
            )
        )
    }

    /**
     * Pairs loading-dialog handling with the download lifecycle. The dialog is shown on start and
     * hidden on success, cancel or error, and success and error each show a toast.
     */
    class SaveFileCallback(private val activity: ClosetGoodsDetailActivity) :
        FileDownloadUtil.DefaultDownloadListener() {

        override suspend fun onProgress(
            receivedBytes: Long,
            totalBytes: Long,
            progress: Float
        ) {

        }

        override fun onSuccess(saveFileResult: SaveResult) {
            activity.viewModel.hideLoadingDialog()
            activity.showToast("已保存")
        }

        override fun onStart() {
            super.onStart()
            activity.viewModel.showLoadingDialog()
        }

        override fun onCancelled() {
            activity.viewModel.hideLoadingDialog()
        }

        override fun onError(cause: Throwable) {
            activity.viewModel.hideLoadingDialog()
            activity.showToast("保存失败")
        }
    }

    class ResultCallback(private val activity: ClosetGoodsDetailActivity) :
        ClosetRouter.ClosetGoodsEditActivityBase() {

        /**
         * Reloads only on an explicit true. A null or false result leaves the shown detail as it
         * is.
         */
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value == true) {
                activity.viewModel.loadGoodsDetail()
            }
        }
    }
}
