/*
 * Hosts the closet detail screen: it draws the Compose page, turns view-model events into launches
 * of other screens or toasts, and reloads closet data when those screens report success. onCreate
 * registers the five result launchers and the media picker's launchers, then passes the page args
 * to the view model, then sets the content. EventBlock collects viewModel.events for as long as
 * the composition lives. Each case maps to one launch or one toast. Each nested callback turns a
 * true BooleanResult into refreshClosetData. When the view model marks the closet as deleted, the
 * activity returns RESULT_OK with ClosetDetailResults(true) and finishes.
 */
package com.netease.huajia.closet.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.closet.dialog.ClosetDetailDialogBlock
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import ordertype.OrderType
import closet.ui.ClosetDetailPage
import app.media.picker.AppMediaPicker
import app.route.ClosetRouter
import screencapture.ScreenCaptureOptions
import screencapture.ScreenCaptureState
import screencapture.rememberScreenCaptureState
import app.theme.AppTheme
import app.common.showToast
import closet.vm.ClosetDetailViewModel
import closet.vm.UiEvent2

class ClosetDetailActivity : AlertActivity() {
    private val viewModel: ClosetDetailViewModel by viewModels()
    /**
     * Read lazily from the intent on first use, which is the applyLaunchArgs call in onCreate. The
     * !! throws if the intent carries no ClosetDetailArgs, so this screen cannot open without
     * them.
     */
    private val pageArgs: ClosetRouter.ClosetDetailArgs by lazy {
        ActivityNavigator.getArgs<ClosetRouter.ClosetDetailArgs>(intent)!!
    }

    /**
     * Assigned only in onCreate. Calling launch before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoSettingLauncher: ActivityResultLauncher<ClosetRouter.ClosetInfoSettingArgs>
    private lateinit var editGoodsLauncher: ActivityResultLauncher<ClosetRouter.ClosetGoodsArgs>
    private lateinit var importFromOrderLauncher: ActivityResultLauncher<ClosetRouter.ClosetImportSelectorArgs>
    private lateinit var goodsManagementLauncher: ActivityResultLauncher<ClosetRouter.ClosetGoodsManagementArgs>
    private lateinit var goodsSortLauncher: ActivityResultLauncher<ClosetRouter.ClosetGoodsSortArgs>

    /**
     * Each object is passed to registerForActivityResult twice, as the contract and as the result
     * callback. They hold the activity so onResult can reach the view model.
     */
    private val infoSettingContract by lazy { InfoSettingCallback(this) }
    private val editGoodsContract by lazy { EditGoodsCallback(this) }
    private val importFromOrderContract by lazy { ImportFromOrderCallback(this) }
    private val goodsManagementContract by lazy { GoodsManagementCallback(this) }
    private val goodsSortContract by lazy { GoodsSortCallback(this) }

    /**
     * Selected media is routed to onMediaSelected. The picker's own launchers must be registered
     * in onCreate before it can open.
     */
    private val mediaPicker by lazy { AppMediaPicker(this, ::onMediaSelected) }

    @Composable
    private fun showContent() {
        // One capture state is shared by the submit lambda and the dialog block, so a submit hands
        // the view model the same state the dialogs use.
        val screenState = rememberScreenCaptureState(ScreenCaptureOptions())

        AppTheme {
            ClosetDetailPage(
                closeScreen = ::closeScreen,
                setResult = ::setResultFlag,
                submitDetail = { submitDetail(screenState) },
            )

            ClosetDetailDialogBlock(
                captureState = screenState,
            )

            EventBlock()

            // 导航结果处理
            LaunchedEffect(viewModel.uiState.isClosetDeleted.value) {
                // The effect reruns whenever the flag changes, including the first composition
                // when it is still false. This check keeps that initial run from finishing the
                // screen.
                if (viewModel.uiState.isClosetDeleted.value) {
                    setResult(
                        RESULT_OK, Intent().apply {
                            ActivityNavigator.putResult(this, ClosetRouter.ClosetDetailResults(true))
                        }
                    )
                    finish()
                }
            }
        }
    }

    private fun closeScreen() {
        finish()
    }

    private fun setResultFlag() {
        // The flag is only ever set to true here; nothing in this class clears it.
        viewModel.uiState.resultFlag.value = true
    }

    private fun submitDetail(state: ScreenCaptureState) {
        viewModel.onCaptureState(state)
    }

    private fun onMediaSelected(mediaManagements: List<MediaSelection>) {
        // An empty selection returns before any launch, so cancelling the picker opens no editor.
        if (mediaManagements.isEmpty()) return
        val closetId = pageArgs.closetId
        // Each picked item becomes its own goods entry with exactly one cover and all other fields
        // null. For example, three photos give three entries with one cover each, all marked
        // OrderType.OTHERS.
        val goods = mediaManagements.map { media ->
            val coverItem = ClosetRouter.ClosetGoodsCover(media, null, null, false)
            ClosetRouter.ClosetGoodsArgs.InitializedGoodsInfo(
                goodsId = null,
                orderId = null,
                sellerInfo = null,
                customSellerName = null,
                name = null,
                coverImages = listOf(coverItem),
                payPriceCents = null,
                firstPayTsSeconds = null,
                purchaseChannel = null,
                customPurchaseChannelName = null,
                description = null,
                importFrom = OrderType.OTHERS,
            )
        }

        // isMultipleGoodsImportMode is true here because goods come from picked media; the blank-goods path
        // passes false.
        editGoodsLauncher.launch(
            ClosetRouter.ClosetGoodsCreateArgs(
                closetId = closetId,
                goodsInfos = goods,
                isMultipleGoodsImportMode = true,
            )
        )
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so recomposition does not restart it. collect suspends here until the
        // composition leaves and the effect is cancelled.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is UiEvent2.SendToast -> {
                        showToast(
                            this@ClosetDetailActivity,
                            event.msg,
                        )
                    }

                    is UiEvent2.Dismissed -> {
                        // sortTypeId is null while the closet detail has not loaded, and null is
                        // passed through to the launched screen.
                        val sortType = viewModel.uiState.closetDetail.value?.sortTypeId
                        goodsManagementLauncher.launch(
                            ClosetRouter.ClosetGoodsManagementArgs(
                                closetId = viewModel.closetId,
                                goodsSortTypeId = sortType,
                            )
                        )
                    }

                    is UiEvent2.Cancelled -> {
                        // This local shadows the pageArgs property. If the detail is not loaded
                        // yet, only this event is skipped; collection keeps running.
                        val pageArgs = viewModel.uiState.closetDetail.value ?: return@collect
                        infoSettingLauncher.launch(
                            ClosetRouter.ClosetInfoSettingArgs(
                                closetId = pageArgs.id,
                                name = pageArgs.name,
                                coverImage = pageArgs.wallImage,
                                showPrice = pageArgs.showTotalPrice,
                                showGoodsPrice = pageArgs.showGoodsPrice,
                                description = pageArgs.description,
                            )
                        )
                    }

                    is UiEvent2.Refreshed -> {
                        // The closet id comes from the launch args here, while the
                        // goods-management and sort branches read viewModel.closetId.
                        importFromOrderLauncher.launch(
                            ClosetRouter.ClosetImportSelectorArgs(closetId = pageArgs.closetId),
                        )
                    }

                    is UiEvent2.ClickedBack -> {
                        // Exactly one blank entry with no cover images, so the editor opens for a
                        // single new item.
                        val goods = listOf(
                            ClosetRouter.ClosetGoodsArgs.InitializedGoodsInfo(
                                goodsId = null,
                                orderId = null,
                                sellerInfo = null,
                                customSellerName = null,
                                name = null,
                                coverImages = null,
                                payPriceCents = null,
                                firstPayTsSeconds = null,
                                purchaseChannel = null,
                                customPurchaseChannelName = null,
                                description = null,
                                importFrom = OrderType.OTHERS,
                            )
                        )
                        editGoodsLauncher.launch(
                            ClosetRouter.ClosetGoodsCreateArgs(
                                closetId = pageArgs.closetId,
                                goodsInfos = goods,
                                isMultipleGoodsImportMode = false,
                            )
                        )
                    }

                    is UiEvent2.Retried -> {
                        // 单个文件最大 20MB
                        mediaPicker.launchPhotoPicker(
                            maxSelectableCount = 10,
                            singlePhotoSizeMax = 20 * 1024 * 1024L,
                        )
                    }
                    is UiEvent2.Confirmed -> {
                        // Same null handling as the goods-management branch: the sort screen
                        // receives a null sortTypeId if the detail is missing.
                        val sortType = viewModel.uiState.closetDetail.value?.sortTypeId
                        goodsSortLauncher.launch(
                            ClosetRouter.ClosetGoodsSortArgs(
                                closetId = viewModel.closetId,
                                sortTypeId = sortType,
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The Activity Result API requires launchers to be registered before the activity reaches
        // STARTED, so all registration happens here, ahead of setContent.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        importFromOrderLauncher = registerForActivityResult(importFromOrderContract, importFromOrderContract)
        goodsManagementLauncher = registerForActivityResult(goodsManagementContract, goodsManagementContract)
        infoSettingLauncher = registerForActivityResult(infoSettingContract, infoSettingContract)
        editGoodsLauncher = registerForActivityResult(editGoodsContract, editGoodsContract)
        goodsSortLauncher = registerForActivityResult(goodsSortContract, goodsSortContract)
        mediaPicker.registerLaunchers(this)

        // This call comes before setContent, so the view model has the launch args before the
        // first composition reads its state.
        viewModel.applyLaunchArgs(pageArgs)

        setContent { showContent() }
    }

    private class ImportFromOrderCallback(private val context: ClosetDetailActivity) :
        ClosetRouter.OrderSelectorActivityBase() {
        /**
         * A null result, or false, leaves the closet data as it is.
         */
        override fun onResult(result: BooleanResult?) {
            if (result?.value == true) {
                context.viewModel.refreshClosetData(true)
            }
        }
    }

    private class InfoSettingCallback(private val context: ClosetDetailActivity) :
        ClosetRouter.ClosetInfoSettingActivityBase() {
        override fun onResult(result: BooleanResult?) {
            if (result?.value == true) {
                // This callback passes false to refreshClosetData; the other four callbacks pass
                // true.
                context.viewModel.refreshClosetData(false)
            }
        }
    }

    private class EditGoodsCallback(private val context: ClosetDetailActivity) :
        ClosetRouter.ClosetGoodsEditActivityBase() {
        override fun onResult(result: BooleanResult?) {
            if (result?.value == true) {
                // Runs after either editor launch: the blank single entry or the entries built
                // from picked media.
                context.viewModel.refreshClosetData(true)
            }
        }
    }

    private class GoodsManagementCallback(private val context: ClosetDetailActivity) :
        ClosetRouter.ClosetGoodsManagementActivityBase() {
        override fun onResult(result: BooleanResult?) {
            if (result?.value == true) {
                // Reached when goods management returns true, then the closet data is reloaded.
                context.viewModel.refreshClosetData(true)
            }
        }
    }

    private class GoodsSortCallback(private val context: ClosetDetailActivity) :
        ClosetRouter.ClosetGoodsSortActivityBase() {
        override fun onResult(result: BooleanResult?) {
            // Reached when the sort screen returns true, so the detail is reloaded and picks up
            // the new sortTypeId.
            if (result?.value == true) {
                context.viewModel.refreshClosetData(true)
            }
        }
    }
}
