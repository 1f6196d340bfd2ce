/*
 * Shows a bottom sheet where the user picks artworks they have already bought, starting from the
 * route's initial selection. The view model holds both the sheet's visibility and the selection.
 * The close icon and the back key only clear sheetVisible, and the sheet's dismiss callback then
 * packs the selection into a result Intent and finishes. The confirm button returns nothing; it
 * opens the media viewer to preview the current selection.
 */
package com.netease.huajia.artworks.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import base.BaseComposeActivity
import com.netease.huajia.media_manager.model.Media
import components.ArtworkBoughtList
import components.ArtworkSelectorBottomBar
import dialog.BaseBottomSheetDialog
import navigation.RouteHelper
import resources.ArtworkColors
import router.ArtworkBoughtSelectorRoute
import router.MediaViewerRoute
import app.theme.AppTheme
import titlebar.TitleBar
import titlebar.TitleBarIconType
import viewmodel.ArtworkBoughtSelectorViewModel

class ArtworkBoughtSelectorActivity : BaseComposeActivity() {

    private val viewModel by viewModels<ArtworkBoughtSelectorViewModel>()

    /**
     * Parsed once from the launching intent; the !! throws if the intent carries no route args, so
     * this activity must be started through its route.
     */
    private val config by lazy {
        RouteHelper.getArgs(intent)!!
    }
    /**
     * Casts on every read; a ClassCastException here means the intent held another route's args.
     */
    private val Config get() = config as ArtworkBoughtSelectorRoute.Args

    /**
     * Does not call super, so back never finishes directly; it hides the sheet and leaves
     * finishing to returnSelectedMedia, the sheet's dismiss callback.
     */
    override fun onBackPressed() {
        viewModel.sheetVisible.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the preselected artworks are in place when the list is first
        // composed.
        viewModel.initialize(Config.initialSelection)
        window.statusBarColor = getColor(ArtworkColors.statusBar)
        setContent {
            AppTheme(false, false) {
                BaseBottomSheetDialog(
                    sheetState = viewModel.sheetVisible,
                    onSheetDismiss = this::returnSelectedMedia,
                    sheetContent = {
                        Column(Modifier.fillMaxSize()) {
                            TitleBar(
                                title = "我的稿件",
                                rightIconType = TitleBarIconType.CLOSE,
                                onRightIconClick = {
                                    viewModel.sheetVisible.value = false
                                },
                                backgroundColor = Color.d()
                            )
                            ArtworkBoughtList(
                                modifier = Modifier.fillMaxWidth().weight(1f),
                                viewModel = viewModel
                            )
                            // Confirm only previews: each selected artwork becomes a viewer item
                            // built from its asset URL with no thumbnail, opened at the first
                            // item, and the sheet stays open.
                            ArtworkSelectorBottomBar(
                                onConfirmClick = {
                                    MediaViewerRoute.launch(
                                        context = this@ArtworkBoughtSelectorActivity,
                                        mediaList = viewModel.selectedArtworks.map {
                                            MediaViewerRoute.Item(
                                                url = it.asset.url,
                                                thumbUrl = null,
                                                isOriginal = false
                                            )
                                        },
                                        initialIndex = 0
                                    )
                                }
                            )
                        }
                    }
                )
            }
        }
    }

    // Hands the selected artworks back to the caller as media once the sheet closes.
    private fun returnSelectedMedia() {
        // With nothing selected, no result is set and the caller receives
        // Activity.RESULT_CANCELED, but the activity still finishes below.
        if (viewModel.hasSelection) {
            val resultData = Intent()
            val selectedMedia = viewModel.selectedArtworks.map {
                // The asset URL fills thumbUrl, so each returned media item points at the full
                // asset rather than a separate thumbnail.
                Media(
                    name = it.asset.name,
                    size = it.asset.size,
                    type = it.asset.type,
                    thumbUrl = it.asset.url,
                    duration = it.asset.duration,
                    extra = it.asset.extra,
                )
            }
            RouteHelper.putResult(
                resultData,
                ArtworkBoughtSelectorRoute.Result(selectedMedia),
            )
            setResult(Activity.RESULT_OK, resultData)
        }
        finish()
    }
}
