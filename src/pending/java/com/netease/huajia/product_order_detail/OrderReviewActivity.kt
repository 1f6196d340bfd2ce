/*
 * Hosts the Compose screen where the user writes a first review or an appended review for an
 * order. The intent arguments seed the view model in onCreate, and the screen reads all state from
 * viewModel.uiState. Taps in the content go to the view model, which emits events collected here
 * to pick images, open a preview, clear focus or finish with a result. The image list lives only
 * in the view model. Both the picker callback and the preview result replace it through
 * updateImages.
 */
package com.netease.huajia.product_order_detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.ui.base.BaseActivity
import coroutine.launchTask
import dialog.CommonDialog
import dialog.LoadingDialog
import eventhandler.handleGlobalEvent
import globalevent.GlobalEvents
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mediapicker.MediaPicker
import orderreview.OrderReviewContent
import orderreview.OrderReviewEvent
import orderrouter.OrderReviewContract
import orderrouter.ProductOrderRouter
import prefs.ReviewPrefs
import res.R
import review.OrderReviewViewModel
import reviewmodel.ReviewImage
import router.ImagePreviewRouter
import router.IntentArgs
import scaffold.PageScaffold
import app.theme.AppTheme
import titlebar.TitleBar
import tracking.Tracker

class OrderReviewActivity : BaseActivity() {

    private val viewModel by viewModels<OrderReviewViewModel>()

    private val args: OrderReviewContract.Args by lazy {
        // Read on first use, in onCreate at initialize. The "_arg" extra must be present, or the
        // non-null assertion throws as the page opens.
        intent!!.getParcelableExtra<OrderReviewContract.Args>("_arg")!!
    }

    private val mediaPicker by lazy {
        // Picked images are added after the current ones, and the whole list is handed back. With
        // 3 images shown and 2 picked, updateImages receives 5 in that order.
        MediaPicker(
            activity = this,
            onPickMultipleChosen = { addedImages ->
                val newImages = mutableListOf<ReviewImage>().apply {
                    addAll(viewModel.uiState.images)
                    addAll(addedImages)
                }
                viewModel.updateImages(newImages)
                if (!ReviewPrefs.imageTipShown) {
                    viewModel.setImageTipDialogVisible(true)
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent ends handling here, so the image list stays as it was.
        val dIntent = data ?: return
        when(requestCode) {
            // Matches the requestCode passed when the preview is opened from a PreviewImage event.
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Keep only the images that are still present after the preview returned
                    val images = mutableListOf<ReviewImage>()
                    // The list is rebuilt from the ids the preview returns, keyed the same way as
                    // the preview list: the uploaded url, else the local media path. Shown [A, B,
                    // C] with [C, A] returned gives [C, A], so returned order wins and unknown ids
                    // are dropped.
                    ImagePreviewRouter
                        .getRemainingImages(dIntent)
                        .forEach { id ->
                            viewModel.uiState.images.find { image -> (image.uploaded?.url ?: image.media!!.path) == id }?.let {
                                images.add(it)
                            }
                        }
                    viewModel.updateImages(images)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered during onCreate, before any PickImages event can call pickImages.
        mediaPicker.register(this)
        // Must run before setContent so the title and content read an initialized view model.
        viewModel.initialize(args)
        setContent {
            AppTheme(
                content = {
                    val scope = rememberCoroutineScope()
                    val focusManager = LocalFocusManager.current
                    PageScaffold(
                        topBar = {
                            TitleBar(
                                title = stringResource(if (viewModel.isAppendReview) R.string.append_review_title else R.string.review_title),
                                onNavigationClick = {
                                    finish()
                                }
                            )
                        }
                    ) {
                        OrderReviewContent(
                            onSubmitClick = {
                                val isAppend = viewModel.isAppendReview
                                if (isAppend && viewModel.reviewLevel == 1) {
                                    viewModel.setConfirmDialogVisible(true)
                                    return@OrderReviewContent
                                }
                                if (!isAppend) {
                                    // The tracking event fires only for a first review, not for an
                                    // appended one.
                                    Tracker.trackEvent(this@OrderReviewActivity, "trade_shop_postappraise_click")
                                }
                                scope.launchTask {
                                    viewModel.submit()
                                }
                            }
                        )
                        // Shown after images are picked while the tip has not yet been dismissed.
                        if (viewModel.uiState.isImageTipDialogVisible) {
                            CommonDialog(
                                content = AnnotatedString(stringResource(R.string.review_image_tip)),
                                onCancel = {
                                    viewModel.setImageTipDialogVisible(false)
                                    ReviewPrefs.imageTipShown = true
                                },
                                cancelText = stringResource(R.string.review_image_tip_confirm)
                            )
                        }
                        if (viewModel.uiState.isConfirmDialogVisible) {
                            CommonDialog(
                                title = stringResource(R.string.review_confirm_title),
                                onCancel = {
                                    viewModel.setConfirmDialogVisible(false)
                                },
                                cancelText = stringResource(R.string.review_confirm_cancel),
                                onConfirm = {
                                    uiScope.launchTask {
                                        viewModel.submit()
                                    }
                                    viewModel.setConfirmDialogVisible(false)
                                },
                                confirmText = stringResource(R.string.review_confirm_ok)
                            )
                        }
                    }
                    LoadingDialog(viewModel.uiState.isLoading)
                    LaunchedEffect(Unit) {
                        // Events come from the view model for the life of this composition.
                        // collectLatest cancels an unfinished handler when a newer event arrives.
                        viewModel.events.collectLatest {
                            when(it) {
                                is OrderReviewEvent.Submitted -> {
                                    // Both branches report RESULT_OK with Result(true) and finish.
                                    // A first review also navigates onward with the order id
                                    // before finishing.
                                    if (viewModel.isAppendReview) {
                                        val result =  OrderReviewContract.Result(true)
                                        Intent().also{ intent ->
                                            IntentArgs.put(intent, result)
                                            setResult(RESULT_OK, intent)
                                        }
                                        finish()
                                    } else {
                                        ProductOrderRouter.navigateAfterReview(this@OrderReviewActivity, args.orderId)
                                        val result =  OrderReviewContract.Result(true)
                                        Intent().also{ intent ->
                                            IntentArgs.put(intent, result)
                                            setResult(RESULT_OK, intent)
                                        }
                                        finish()
                                    }
                                }

                                is OrderReviewEvent.PickImages -> {
                                    // The remaining slots cap the pick at 9 images in total, so 4
                                    // shown allows 5 more. Each file is limited to 1024*1024*20 =
                                    // 20,971,520 bytes.
                                    mediaPicker.pickImages(
                                        maxCount = 9 - viewModel.uiState.images.size,
                                        maxImageFileSizeBytes = 1024 * 1024 * 20L,
                                        allowMultiple = true
                                    )
                                }

                                is OrderReviewEvent.PreviewImage -> {
                                    // Opens a deletable preview at the tapped index. The images
                                    // kept there come back through onActivityResult under code
                                    // 100.
                                    ImagePreviewRouter.openPreview(
                                        context = this@OrderReviewActivity,
                                        images = viewModel.uiState.images.map { image -> image.uploaded?.url ?: image.media!!.path },
                                        initialIndex = it.index,
                                        deletable = true,
                                        requestCode = 100
                                    )
                                }

                                is OrderReviewEvent.ClearFocus -> {
                                    // Uses the focus manager captured from this composition.
                                    focusManager.clearFocus()
                                }
                            }
                        }
                    }
                }
            )
        }
        // React to app-wide events while this page is alive
        uiScope.launch {
            // Runs on the activity's uiScope, beside the Compose content. Every global event
            // triggers handleGlobalEvent with this activity, and the event value itself is not
            // passed on.
            GlobalEvents.eventFlow.collect {
                handleGlobalEvent(this@OrderReviewActivity)
            }
        }
    }

    companion object {}

}
