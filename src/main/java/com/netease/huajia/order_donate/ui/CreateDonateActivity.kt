/*
 * Android screen for creating a donate order, built with Compose. onCreate reads the launch
 * arguments from the intent, hands them to the view model, and registers the image picker before
 * setting the content. The content stacks a scaffold holding the top bar and CreateDonatePage, an
 * optional skin preview overlay, and a dialog panel, all driven by view model state. Picked images
 * are appended to the form's media list, and a coroutine collects view model events to close the
 * screen.
 */
package com.netease.huajia.order_donate.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowCompat
import appbar.AppCommonTopAppBar
import androidx.lifecycle.lifecycleScope
import res.ColorRes
import app.donate.ui.PreviewPage as SkinPreviewPage
import app.donate.ui.DialogPanel
import kotlinx.coroutines.launch
import app.layout.AppScaffold
import app.media2.MediaManagement
import app.media2.MediaSelection
import app.media2.UploadScene
import app.nav.ActivityNavigator
import app.media.picker.AppMediaPicker
import resources.StringRes
import app.route.CreateElbeTroNavigator
import app.theme.AppTheme
import media.download.FileUploadUtil
import app.util2.InsetsUtils
import donate.viewmodel.CreateDonateViewModel

class CreateDonateActivity : AlertActivity() {
    private val viewModel: CreateDonateViewModel by viewModels()

    /**
     * Read first in onCreate; the !! means a launch without these arguments crashes.
     */
    private val args: CreateElbeTroNavigator.CreateElbeTroArgs by lazy {
        ActivityNavigator.getArgs<CreateElbeTroNavigator.CreateElbeTroArgs>(intent)!!
    }

    /**
     * Lazy, so the picker is created on its first use, the registerLaunchers call in onCreate.
     */
    private val imagePicker by lazy {
        AppMediaPicker(
            context = this,
            onPickResult = ::onImagesPicked,
        )
    }

    /**
     * Builds a fresh list with the existing items first, then the new ones; with 3 chosen and 2
     * picked the list holds 5 in that order.
     */
    private fun onImagesPicked(newImages: List<MediaManagement>) {
        viewModel.formState.mediaList =
            mutableListOf<MediaSelection>().apply {
                addAll(viewModel.formState.mediaList)
                addAll(newImages.map { MediaSelection(it.media, it.localMedia) })
            }
    }

    private fun openPicker() {
        // At most 9 images in total, each up to 20 MiB
        val remainingCount = 9 - viewModel.formState.mediaList.size
        imagePicker.launchPhotoPicker(
            supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(UploadScene.DONATE_ORDER),
            maxSelectableCount = remainingCount,
            singlePhotoSizeMax = 20971520L,
        )
    }

    private fun finishActivity() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))

        // Runs before setContent so the first composition already sees the launch state.
        viewModel.initWithLaunchArgs(args)
        // Registered during onCreate, before any UI that can call openPicker exists.
        imagePicker.registerLaunchers(this)
        setContent {
            AppTheme {
                Box {
                    AppScaffold(
                        modifier = Modifier.fillMaxSize(),
                        topBar = {
                            AppCommonTopAppBar(
                                title = stringResource(StringRes.create_donate_title),
                                onNavigationClick = { finishActivity() },
                            )
                        },
                        content = {
                            CreateDonatePage(
                                viewModel = viewModel,
                                addImageClicked = { openPicker() },
                            )
                        },
                    )
                    // The skin preview shows only while it is flagged visible and a config is
                    // present, which is what makes the !! on the next line hold.
                    if (viewModel.skinPreviewState.previewVisible && viewModel.skinPreviewState.skinConfig != null) {
                        val config = viewModel.skinPreviewState.skinConfig!!
                        SkinPreviewPage(
                            config = config,
                            viewModel = viewModel,
                        )
                    }
                }
                DialogPanel(viewModel)
            }
        }
        // Tied to lifecycleScope, so collection stops when the activity is destroyed; a FinishPage
        // event closes the screen.
        lifecycleScope.launch {
            viewModel.eventChannel.collect {
                when (it) {
                    is CreateDonateViewModel.UiEvent.FinishPage -> {
                        finish()
                    }
                }
            }
        }
    }
}
