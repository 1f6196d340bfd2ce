/*
 * Renders a goods detail screen from the view model's loadState, pageData, title, visible flag and
 * tabState, switching among a spinner, an error view and a pull-to-refresh list. The caller owns
 * loading: this code only launches onLoad and onRefresh and relies on the view model to update its
 * state afterward. The private share composable draws over the list while a local flag is set and
 * builds its card from the same page data.
 */
package ralvotro.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppBackButton
import app.common.formatCurrency
import app.image.AppImage
import app.loadable.LoadState
import app.ralvotro.detail.RalvoTroDetailScaffoldPageData
import app.ralvotro.detail.RalvoTroDetailScaffoldViewModel
import app.ralvotro.detail.RalvoTroTab
import app.ralvotro.share.RalvoTroCardShareDialog
import app.ralvotro.share.RalvoTroShareCardArgs
import app.ralvotro.share.createShareCardCapture
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.share.ShareUtil
import coreui.CoreActivity
import com.netease.huajia.R
import kotlinx.coroutines.launch

/**
 * The goods detail page drawn from [stateHolder]: a spinner while loading (which runs [onLoad]: the caller's view model
 * starts its first load from here), the error title with a retry (again [onLoad]), else the
 * cover images, name, price, sale line, seller, the sku's options (tapped, their sheet), the capacity / delivery and
 * service-assurance rows (tapped, their sheets), the design note and the detail tabs' images,
 * with [bottomBar] under it and the caller's [content] under the goods' lines. A goods with a `shareUrl` offers 分享: its
 * card (`createShareCardCapture`) under the card share sheet (WeChat / Weibo with the card image, save it to the album). Written from its caller (`PhysicalShopGoodsDetailActivity`); no file held it.
 * A pull runs [onRefresh] when [refreshEnabled]; the holder's `visible` is the refresh mark.
 * [onCustomizeClicked] is taken as the caller passes it and drawn by nothing (its target is held by no file).
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RalvoTroDetailScaffold(
    stateHolder: RalvoTroDetailScaffoldViewModel,
    onBackClicked: () -> Unit,
    onLoad: suspend () -> Unit,
    refreshEnabled: Boolean,
    onRefresh: suspend () -> Unit,
    @Suppress("UNUSED_PARAMETER") onCustomizeClicked: () -> Unit,
    bottomBar: @Composable () -> Unit,
    content: @Composable () -> Unit = {},
) {
    // The retry and refresh calls are launched in this composition's scope, so they are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Opens the share dialog; remember keeps it across recompositions but not across a
    // configuration change.
    var sharing by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        // Read once per recomposition. It may be null while loading or after an error, which the
        // when below handles.
        val data = stateHolder.pageData
        Row(verticalAlignment = Alignment.CenterVertically) {
            AppBackButton(onClick = onBackClicked)
            Spacer(Modifier.weight(1f))
            // isNullOrBlank treats a null page or a null url as blank, so the share button shows
            // only when a non-blank url exists.
            if (!data?.shareUrl.isNullOrBlank()) TextButton(onClick = { sharing = true }) { Text(stringResource(R.string.ralvotro_share)) }
        }
        when {
            stateHolder.loadState == LoadState.LOADING -> Box(Modifier.weight(1f).fillMaxWidth(), Alignment.Center) {
                CircularProgressIndicator()
                // Keyed on Unit, onLoad runs once each time the spinner enters composition, and
                // the call is cancelled if the spinner leaves composition first.
                LaunchedEffect(Unit) { onLoad() }
            }
            // A null pageData counts as an error even when loadState does not, so the else branch
            // only runs with non-null data.
            stateHolder.loadState == LoadState.ERROR_CAN_BE_RETRIED || stateHolder.loadState == LoadState.ERROR_FINAL || data == null ->
                Column(Modifier.weight(1f).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stateHolder.title.orEmpty(), Modifier.padding(16.dp))
                    // Only a retryable error offers the retry button; ERROR_FINAL shows the title
                    // alone.
                    if (stateHolder.loadState == LoadState.ERROR_CAN_BE_RETRIED) {
                        TextButton(onClick = { scope.launch { onLoad() } }) { Text(stringResource(R.string.page_state_retry)) }
                    }
                }
            else -> {
                // The indicator follows the view model's visible flag. onRefresh is launched
                // without being awaited, so the indicator stays until the view model sets visible
                // back to false.
                val refresh = rememberPullRefreshState(stateHolder.visible, { scope.launch { onRefresh() } })
                // With refreshEnabled false the pull gesture is ignored, though the indicator
                // still follows visible.
                Box(Modifier.weight(1f).fillMaxWidth().pullRefresh(refresh, refreshEnabled)) {
                    // The screen width in dp is used as both width and height, so covers and tab
                    // images show square at full width.
                    val width = LocalConfiguration.current.screenWidthDp.dp
                    LazyColumn(Modifier.fillMaxSize()) {
                        item {
                            // The page count is given as a lambda, so it follows the cover list
                            // when pageData changes. An empty list gives a pager with no pages.
                            val pager = rememberPagerState { data.coverPagerImages.size }
                            HorizontalPager(pager) { page ->
                                AppImage(url = data.coverPagerImages[page].media?.url, width = width, height = width)
                            }
                            if (data.coverPagerImages.isNotEmpty()) {
                                // The counter is one-based: for example, the third of five covers
                                // reads 3/5.
                                Text("${pager.currentPage + 1}/${data.coverPagerImages.size}", Modifier.padding(horizontal = 12.dp))
                            }
                        }
                        item {
                            Column(Modifier.padding(12.dp)) {
                                Text(data.goodsPriceCents.formatCurrency())
                                Text(data.goodsName)
                                // A null title or value is dropped before joining, so a sale line
                                // with only a title has no trailing space.
                                data.saleDesc?.let { Text(listOfNotNull(it.title, it.value).joinToString(" ")) }
                                data.seller?.let { Text(it.name) }
                                // Tracks which sheet is open: 0 for none, 1 for sku options, 2 for
                                // capacity and delivery, 3 for service assurance. Each dialog's
                                // dismiss sets it back to 0.
                                var sheet by remember { mutableStateOf(0) }
                                Column(Modifier.clickable { sheet = 1 }) {
                                    data.skuParams.skuAttributions.orEmpty().forEach { Text("${it.title}：${it.shownValue}") }
                                }
                                data.capacityDeliveryDesc?.let { desc ->
                                    Text(listOfNotNull(desc.titleForDetailPageShown, desc.shippingFeeTitle).joinToString(" "), Modifier.clickable { sheet = 2 }.padding(vertical = 4.dp))
                                }
                                data.serviceAssuranceDesc?.titlesForDetailPageShown?.let { titles ->
                                    Text(titles.joinToString(" · "), Modifier.clickable { sheet = 3 }.padding(vertical = 4.dp))
                                }
                                // All three dialogs stay composed, each given a boolean for
                                // whether its number matches sheet.
                                RalvoTroParamsDialog(sheet == 1, data.skuParams.skuAttributions) { sheet = 0 }
                                CapacityDeliveryDialog(sheet == 2, data.capacityDeliveryDesc) { sheet = 0 }
                                RalvoTroServiceAssuranceDialog(sheet == 3, data.serviceAssuranceDesc) { sheet = 0 }
                                data.designIntroDescription?.takeIf { it.isNotBlank() }?.let { Text(it) }
                                content()
                            }
                        }
                        item {
                            Row(Modifier.padding(horizontal = 12.dp)) {
                                stateHolder.tabState.items.forEach { tab ->
                                    Text(tab.name, Modifier.clickable { stateHolder.tabState.selectedTab = tab }.padding(8.dp))
                                }
                            }
                        }
                        // The selected tab is matched to the enum by id. A null selection or an
                        // unknown id gives null and shows no images.
                        val images = when (RalvoTroTab.entries.find { it.id == stateHolder.tabState.selectedTab?.id }) {
                            // Design info puts the preview image first, then the intro images,
                            // dropping any entry without media.
                            RalvoTroTab.DESIGN_INFO -> listOfNotNull(data.designedPreviewImage?.media) + data.designIntroImages.mapNotNull { it.media }
                            RalvoTroTab.INTRODUCTION -> data.introductionImages
                            RalvoTroTab.SPECIFICATION -> data.specificationImages
                            RalvoTroTab.AFTER_SALE -> data.afterSaleImages
                            null -> emptyList()
                        }
                        items(images) { AppImage(url = it.url, width = width, height = width) }
                    }
                    PullRefreshIndicator(stateHolder.visible, refresh, Modifier.align(Alignment.TopCenter))
                    // The share dialog sits inside the list's box, so it can only appear in the
                    // loaded state. Closing it clears sharing.
                    if (sharing) RalvoTroShare(stateHolder, data) { sharing = false }
                }
                // bottomBar is placed only in the loaded branch, so the loading and error screens
                // have none.
                bottomBar()
            }
        }
    }
}

/**
 * Builds the share card from the page data and wires the three share actions to the card image.
 * capture() is invoked again at each tap.
 */
@Composable
private fun RalvoTroShare(stateHolder: RalvoTroDetailScaffoldViewModel, data: RalvoTroDetailScaffoldPageData, onClose: () -> Unit) {
    // This cast requires the hosting context to be a CoreActivity and throws otherwise.
    val activity = LocalContext.current as CoreActivity
    val scope = rememberCoroutineScope()
    // Maps the seller into a BasicUser for the card; with no seller, the card gets null.
    val seller = data.seller?.let { BasicUser(uid = it.id, name = it.name, avatar = it.avatar, avatarFrame = it.avatarFrame) }
    val capture = createShareCardCapture(
        RalvoTroShareCardArgs(data.goodsName, data.coverPagerImages.firstOrNull()?.media?.url.orEmpty(), data.shareUrl.orEmpty(), data.goodsPriceCents, seller)
    )
    RalvoTroCardShareDialog(
        stateHolder,
        onClose,
        onWechatClicked = { ShareUtil.shareBitmap(activity, capture()) },
        onSinaClicked = { ShareUtil.shareTextAndBitmap(activity, "${data.goodsName} ${data.shareUrl}", capture()) },
        onSaveClicked = {
            scope.launch {
                // saving is raised before the save and lowered after it, so the dialog sees it
                // true for the whole save.
                stateHolder.saving.value = true
                stateHolder.saveBitmap(capture(), activity)
                stateHolder.saving.value = false
            }
        },
    )
}
