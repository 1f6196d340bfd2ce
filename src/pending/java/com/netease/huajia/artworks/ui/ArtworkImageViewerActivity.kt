package com.netease.huajia.artworks.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import artworkres.R
import app.artwork.viewer.ArtworkImageViewerViewModel
import app.artwork.viewer.ArtworkMenuItem
import artworkviewerui.ArtworkMenuSheet
import artworkviewerui.HideArtworkDialog
import ui.bubble.ArrowDirection
import bubble.GuideBubble
import clicks.appClickable
import com.netease.huajia.image_viewer_app.LatestImageViewerActivity
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import commonres.R as CommonR
import config.current
import dimension.pxToDp
import app.imageviewer.ImageViewerViewModel
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import ordertype.ProjectKind
import app.config2.UserPermissions
import ralvotro.RalvoTroSource
import app.physical.PhysicalGuidePrefs
import app.route.ArtworkNavigator
import app.route.ImageViewerLauncher
import app.route.OrderNavigator2
import app.route.RalvoTroRoutes
import app.route.ProjectDetailRouter
import app.route.StationDetailNavigator
import app.common.showToast

class ArtworkImageViewerActivity : LatestImageViewerActivity() {
    private val viewModel2 by viewModels<ArtworkImageViewerViewModel>()

    private val pageState by lazy {
        viewModel2.viewerViewModel
    }

    private val order by lazy {
        ActivityNavigator.getArgs(intent) as? ArtworkNavigator.ImageViewerArgs
    }

    override val viewModel: ImageViewerViewModel
        get() = pageState

    override val launchParams: ImageViewerLauncher.ImageViewerArgs?
        get() = artworkDetail

    @Composable
    override fun PageContentExtrasBlock() {
        val currentPage = viewModel.currentPage.observeAsState(0)
        ArtworkMenuSheet(
            viewModel.menuVisible.value,
            viewModel2.menuItems,
            {
                viewModel.menuVisible.value = false
            },
            onItemClick@{ params ->
                when (params) {
                    ArtworkMenuItem.DOWNLOAD -> {
                        downloadImage(currentPage.value)
                    }
                    ArtworkMenuItem.ORDER_DETAIL -> {
                        val index = viewModel.currentPage.value ?: return@onItemClick
                        val artwork = viewModel2.artworks[index]
                        when (ProjectKind.values().firstOrNull { it.id == artwork.orderType }) {
                            null -> {
                                showToast("当前版本不支持，请升级版本")
                            }
                            ProjectKind.PRODUCT -> {
                                OrderNavigator2.openOrderDetail(hostActivity, artwork.orderId)
                            }
                            ProjectKind.PROJECT -> {
                                ProjectDetailRouter.openProjectDetail(
                                    hostActivity,
                                    artwork.targetId
                                )
                            }
                            ProjectKind.OLD_PROJECT -> {
                                if (order?.isArtworkBought() == true) {
                                    StationDetailNavigator.openEmployerStationDetail(
                                        hostActivity,
                                        artwork.targetId
                                    )
                                } else {
                                    StationDetailNavigator.openArtistStationDetail(
                                        hostActivity,
                                        artwork.targetId
                                    )
                                }
                            }
                        }
                    }
                    ArtworkMenuItem.HIDE_ARTWORK -> {
                        viewModel2.hideDialogVisible.value = true
                    }
                }
            }
        )
        HideArtworkDialog(viewModel2.hideDialogVisible, {
            viewModel2.hideArtwork(hostActivity)
        })
    }

    @Composable
    override fun TopBarActionLeadingExtraBlock(actionPaddingValues: PaddingValues) {
        if (UserPermissions.ralvoTroEntry.current() != true) {
            return
        }
        if (order?.isArtworkBought() != true) {
            return
        }
        val index = viewModel2.viewerViewModel.currentPage.value ?: return
        val artwork = viewModel2.artworks.getOrNull(index) ?: return
        if (!artwork.canCreateRalvoTro) {
            return
        }
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        val density = LocalDensity.current
        val showBubble = remember { mutableStateOf(!PhysicalGuidePrefs.isGuideBubbleShown()) }
        val anchorRight = remember { mutableFloatStateOf(0f) }
        // Distance in pixels from the screen's right edge to the entry icon's right edge
        val anchorOffsetPx = remember {
            derivedStateOf { anchorRight.floatValue - screenWidth.value * density.density }
        }
        val bubbleWidth = 120.dp
        GuideBubble(
            showBubble,
            ArrowDirection.BOTTOM_L2R,
            pxToDp(anchorOffsetPx.value) - 0.163f * bubbleWidth,
            0.dp,
            12.dp,
            {
                Box(modifier = Modifier.height(29.dp).width(bubbleWidth)) {
                    Image(
                        painterResource(CommonR.drawable.bg_guide_bubble),
                        null,
                        Modifier.fillMaxSize()
                    )
                    // Close area at the end of the bubble
                    Box(
                        Modifier
                            .appClickable("", onClick = {
                                showBubble.value = false
                                PhysicalGuidePrefs.setGuideBubbleShown(true)
                            })
                            .width(20.dp)
                            .fillMaxHeight()
                            .align(Alignment.CenterEnd)
                    )
                }
            },
            {
                Image(
                    painterResource(R.drawable.ic_physical_goods),
                    "",
                    Modifier
                        .onGloballyPositioned {
                            anchorRight.floatValue = it.boundsInWindow().right
                        }
                        .clickable {
                            showBubble.value = false
                            PhysicalGuidePrefs.setGuideBubbleShown(true)
                            RalvoTroRoutes.openCreate(
                                this@ArtworkImageViewerActivity,
                                RalvoTroRoutes.CreateArgs(
                                    listOf(
                                        OrderFileWithOrderInfo(
                                            artwork.id,
                                            artwork.url,
                                            artwork.name,
                                            artwork.thumbnailUrl,
                                            artwork.size,
                                            artwork.uploadTime,
                                            artwork.orderType,
                                            artwork.orderId,
                                            artwork.targetId
                                        )
                                    )
                                ),
                                RalvoTroSource.MY_ORDER_ARTWORK
                            )
                        }
                        .padding(actionPaddingValues)
                )
            },
            {}
        )
    }

    private val artworkDetail by lazy {
        order?.viewerArgs
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val resultIntent = Intent()
        val result = BooleanResult(viewModel2.artworkHidden.value)
        ActivityNavigator.putResult(resultIntent, result)
        this.setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (order == null) {
            finish()
            return
        }
        viewModel2.initFromArgs(order!!)
        uiScope.launch {
            viewModel2.finishEvent.observe(this@ArtworkImageViewerActivity) {
                if (it) {
                    onBackPressed()
                }
            }
        }
    }
}
