/*
 * Extends the shared image viewer with artwork-specific behavior. The launch arguments are read
 * from the intent once and handed to the artwork view model in onCreate, and that view model's
 * artworkStore serves as the base viewer's view model. A more-menu sheet handles download,
 * order-detail navigation chosen by project kind, and hiding the artwork. A top-bar entry with a
 * one-time guide bubble opens the workshop for the current artwork when permission, purchase state
 * and the artwork allow it. Pressing back returns whether the artwork was hidden, and a finish
 * event from the view model takes the same path.
 */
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
import com.netease.huajia.R
import app.artwork.viewer.ArtworkImageViewerViewModel
import app.artwork.viewer.ArtworkMenuItem
import artworkviewerui.ArtworkMenuSheet
import artworkviewerui.HideArtworkDialog
import ui.bubble.ArrowDirection
import ui.bubble.CustomBubble as GuideBubble
import app.interaction.clickableHuajia
import com.netease.huajia.image_viewer_app.LatestImageViewerActivity
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.netease.huajia.R as CommonR
import utils.pxToDp
import app.imageviewer.ImageViewerViewModel
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import ordertype.ProjectKind
import app.config2.UserPermissions
import app.category.ListPage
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

    /**
     * The artwork store doubles as the base class's viewModel through the override below, so page
     * index and menu state live in one object.
     */
    private val pageState by lazy {
        viewModel2.artworkStore
    }

    /**
     * Null when the intent carries no binder args; onCreate finishes in that case, and the checks
     * below reach it with safe calls.
     */
    private val order by lazy {
        ActivityNavigator.getBinderArgs<ArtworkNavigator.ImageViewerArgs>(intent)
    }

    override val viewModel: ImageViewerViewModel
        get() = pageState

    /**
     * Comes from the viewerArgs inside order, so it is null whenever order is null.
     */
    override val launchParams: ImageViewerLauncher.ImageViewerArgs?
        get() = artworkDetail

    @Composable
    override fun PageContentExtrasBlock() {
        // Observed with a default of 0, so a download before any page index arrives uses page 0.
        val currentPage = viewModel.pageIndex.observeAsState(0)
        ArtworkMenuSheet(
            viewModel.moreMenuShown.value,
            viewModel2.menuItems,
            {
                // Dismissing the sheet clears the shared moreMenuShown flag that opened it.
                viewModel.moreMenuShown.value = false
            },
            onItemClick@{ params ->
                when (params) {
                    ArtworkMenuItem.DOWNLOAD -> {
                        onDownloadClick(currentPage.value)
                    }
                    ArtworkMenuItem.ORDER_DETAIL -> {
                        // Reads the page index directly and leaves the click handler without
                        // action if no page has been set yet.
                        val index = viewModel.pageIndex.value ?: return@onItemClick
                        val artwork = viewModel2.imageData[index]
                        // The artwork's orderType is matched against ProjectKind ids; an id with
                        // no matching kind falls into the null branch and only shows an upgrade
                        // toast.
                        when (ProjectKind.values().firstOrNull { it.id == artwork.orderType }) {
                            null -> {
                                showToast("当前版本不支持，请升级版本")
                            }
                            ProjectKind.PRODUCT -> {
                                OrderNavigator2.openOrderDetail(this@ArtworkImageViewerActivity, artwork.orderId)
                            }
                            ProjectKind.PROJECT -> {
                                ProjectDetailRouter.openProjectDetail(
                                    this@ArtworkImageViewerActivity,
                                    artwork.targetId
                                )
                            }
                            ProjectKind.OLD_PROJECT -> {
                                // Old projects open the employer view only when the args mark the
                                // artwork as bought; a false flag or a missing order opens the
                                // artist view.
                                if (order?.isArtworkBought == true) {
                                    StationDetailNavigator.openEmployerStationDetail(
                                        this@ArtworkImageViewerActivity,
                                        artwork.targetId
                                    )
                                } else {
                                    StationDetailNavigator.openArtistStationDetail(
                                        this@ArtworkImageViewerActivity,
                                        artwork.targetId
                                    )
                                }
                            }
                        }
                    }
                    ArtworkMenuItem.HIDE_ARTWORK -> {
                        // HideArtworkDialog below reads this same state, and its confirm callback
                        // calls hideArtwork.
                        viewModel2.hideDialogVisible.value = true
                    }
                }
            }
        )
        HideArtworkDialog(viewModel2.hideDialogVisible, {
            viewModel2.hideArtwork(this@ArtworkImageViewerActivity)
        })
    }

    @Composable
    override fun TopBarActionLeadingExtraBlock(actionPaddingValues: PaddingValues) {
        // The entry appears only when the permission flag is exactly true, the artwork is bought,
        // the current page resolves to an artwork and that artwork allows creation. Each guard
        // returns before any remember call runs.
        if (UserPermissions.ralvoTroEntry.get() != true) {
            return
        }
        if (order?.isArtworkBought != true) {
            return
        }
        val index = viewModel2.artworkStore.pageIndex.value ?: return
        val artwork = viewModel2.imageData.getOrNull(index) ?: return
        if (!artwork.canCreateRalvoTro) {
            return
        }
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        val density = LocalDensity.current
        // The bubble starts visible only if the guide preference has not been set; both the close
        // area and the icon click set it, so it is not shown again.
        val showBubble = remember { mutableStateOf(!PhysicalGuidePrefs.physicalGuideBubbleShown) }
        // Right edge of the entry icon in window pixels, written by onGloballyPositioned on the
        // icon.
        val anchorRight = remember { mutableFloatStateOf(0f) }
        // Distance in pixels from the screen's right edge to the entry icon's right edge
        val anchorOffsetPx = remember {
            // Example: a 360dp screen at density 3 is 1080px, and an icon edge at 1032px gives
            // -48px. Because remember has no keys, the screen width and density captured on first
            // composition are kept.
            derivedStateOf { anchorRight.floatValue - screenWidth.value * density.density }
        }
        // The horizontal offset passed below is the pixel distance run through pxToDp, then
        // shifted left by 0.163 × 120dp, about 19.6dp.
        val bubbleWidth = 120.dp
        GuideBubble(
            showBubble,
            ArrowDirection.BOTTOM_L2R,
            pxToDp(anchorOffsetPx.value) - 0.163f * bubbleWidth,
            0.dp,
            12.dp,
            {
                // A 29dp-high box with the background image filling it and a 20dp tap area at its
                // end that closes the bubble.
                Box(modifier = Modifier.height(29.dp).width(bubbleWidth)) {
                    Image(
                        painterResource(CommonR.drawable.bg_guide_bubble),
                        null,
                        Modifier.fillMaxSize()
                    )
                    // Close area at the end of the bubble
                    Box(
                        Modifier
                            .clickableHuajia("", onClick = {
                                showBubble.value = false
                                PhysicalGuidePrefs.physicalGuideBubbleShown = true
                            })
                            .width(20.dp)
                            .fillMaxHeight()
                            .align(Alignment.CenterEnd)
                    )
                }
            },
            {
                // Tapping the icon hides the bubble, marks it shown and opens the workshop with a
                // single-item list built from the current artwork's fields, tagged with the
                // MY_ORDER_ARTWORK list page.
                Image(
                    painterResource(R.drawable.ic_physical_goods),
                    "",
                    Modifier
                        .onGloballyPositioned {
                            // Runs on every layout pass, so the derived offset follows the icon if
                            // it moves.
                            anchorRight.floatValue = it.boundsInWindow().right
                        }
                        .clickable {
                            showBubble.value = false
                            PhysicalGuidePrefs.physicalGuideBubbleShown = true
                            RalvoTroRoutes.openWorkshop(
                                this@ArtworkImageViewerActivity,
                                RalvoTroRoutes.WorkshopArgs(
                                    listOf(
                                        OrderFileWithOrderInfo(
                                            artwork.id,
                                            artwork.fileName,
                                            artwork.url,
                                            artwork.mimeType,
                                            artwork.fileSize,
                                            artwork.createTimeSeconds,
                                            artwork.orderType,
                                            artwork.orderId,
                                            artwork.targetId
                                        )
                                    )
                                ),
                                ListPage.MY_ORDER_ARTWORK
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

    /**
     * Skips the base behavior on purpose and always finishes with RESULT_OK, carrying the
     * artworkHidden value as a BooleanResult so the caller can refresh after a hide.
     */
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
        // Without args there is nothing to show; the early return keeps the non-null assertion
        // below from throwing.
        if (order == null) {
            finish()
            return
        }
        viewModel2.initFromArgs(order!!)
        // A true finish event goes through onBackPressed so the hidden-state result is set before
        // finishing; false values are ignored.
        coroutineScope.launch {
            viewModel2.finishEvent.observe(this@ArtworkImageViewerActivity) {
                if (it) {
                    onBackPressed()
                }
            }
        }
    }
}
