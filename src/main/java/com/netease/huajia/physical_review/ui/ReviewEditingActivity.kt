/*
 * Runs a screen for editing a review. It reads a parcelable launch argument, hands it to the view
 * model, and draws the editing page with a loading dialog and a media-method selector on top.
 * Picked media are added to the item the view model has marked as selected, and then that mark is
 * cleared. When the view model reports a created review, the activity opens the review detail,
 * returns a true result with RESULT_OK, and finishes.
 */
package com.netease.huajia.physical_review.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import appbar.AppCommonTopAppBar
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import app.dorvovio.CreateReviewResult
import app.dorvovio.ReviewEditingViewModel
import app.layout.AppScaffold
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement as MediaSelection
import app.review.ui.ReviewEditingPage
import app.route.DorvoVioRoutes
import app.theme.AppTheme
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import app.review.resources.ReviewStrings
import app.nav.ActivityNavigator
import app.nav.BooleanResult

class ReviewEditingActivity : AlertActivity() {

    private val viewModel by viewModels<ReviewEditingViewModel>()

    private val argument by lazy {
        // The "_arg" extra must be present and must be a ReviewEditArgs, or the !! or the cast
        // throws on first access, which happens in onCreate.
        intent.getParcelableExtra<Parcelable>("_arg")!! as DorvoVioRoutes.ReviewEditArgs
    }
    private val mediaPickerState by lazy {
        // Picked media go to the item that was selected when picking began; if no item is
        // selected, the picked list is dropped. The mark is cleared afterwards so a later pick
        // cannot land on a stale item.
        AppMediaPicker(this, { mediaManagements: List<MediaSelection> ->
            val item = viewModel.selectedItem

            item?.media?.addAll(mediaManagements)

            viewModel.selectedItem = null
        })
    }

    @Composable
    private fun DialogPanel(
        onPickMedia: () -> Unit,
        onClearMedia: () -> Unit
    ) {
        val state = viewModel.state

        showLoadingDialog(state.uploading.value)

        // Visibility follows state.submitting, and dismissing sets it back to false. The slot
        // after the flag receives onClearMedia, which in this activity launches the camera.
        showPickingMethodSelector(
            state.submitting.value,
            { state.submitting.value = false },
            true,
            onClearMedia,
            onAlbumClicked = onPickMedia
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Supported file types are fetched in the background; getSupportedFileTypes reads them
        // only later, when a picker is launched.
        coroutineScope.launch {
            FileUploadUtil.fetchSupportFileTypes(ReviewEditingViewModel.config)
        }
        // The launchers are registered in onCreate, before the UI can trigger any pick.
        mediaPickerState.registerLaunchers(this)
        //第一步：读取需要的ViewModel的_arg
        viewModel.loadLaunchArgs(argument)

//      第二步：监听ViewModel并处理结果
        coroutineScope.launch {
            viewModel.events.collect {
                // Only SuccessCreateReview is handled; any other event is ignored.
                when (it) {
                    is CreateReviewResult.SuccessCreateReview -> {
                        //跳转到评价详情
                        DorvoVioRoutes.openEvsaVexDetail(
                            this@ReviewEditingActivity,
                            DorvoVioRoutes.OrderReviewDetailArgs(it.orderId)
                        )
                        //向原有界面返回正确的信号
                        val result = BooleanResult(true)
                        val intent = Intent()
                        // The true BooleanResult is packed into an empty Intent so the launching
                        // screen can read it from the RESULT_OK reply.
                        ActivityNavigator.putResult(intent, result)
                        setResult(RESULT_OK, intent)
                        //关闭界面
                        finish()
                    }
                }
            }
        }
//       第三步：UI
        setContent {
            AppTheme {
                Box {
                    AppScaffold(
                        topBar = {
                            val title = stringResource(ReviewStrings.Title)
                            AppCommonTopAppBar(
                                title = title,
                                onNavigationClick = {
                                    finish()
                                }
                            )
                        },
                        content = {
                            ReviewEditingPage(viewModel)
                        }
                    )
                    // The album limit is 9 minus the media already on the selected item. For
                    // example, an item with 3 media allows 6 more, and no selected item allows 9.
                    DialogPanel(
                        onPickMedia = {
                            val item = viewModel.selectedItem
                            val count = item?.media?.size ?: 0
                            //最多共 9 个媒体，减去已选的数量
                            val maxCount = 9 - count
                            mediaPickerState.launchPhotoPicker(supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(
                                ReviewEditingViewModel.category
                            ),
                                maxCount)
                        },
                        onClearMedia = {
                            mediaPickerState.launchCamera(FileUploadUtil.getSupportedFileTypes(ReviewEditingViewModel.category))
                        }
                    )
                }
            }
        }
    }
}
