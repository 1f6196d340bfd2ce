/*
 * Shows several artworks in a horizontal pager whose page order and per-artwork load state live in
 * ArtworkDetailViewModel. The pager starts at the view model's current index and reports each page
 * change back to it. Each page starts its own load while its state is LOADING, then renders a
 * spinner, a retry text or the body. The menu, unlink and audit taps only set uiFlags fields,
 * leaving the dialogs to whoever reads them, while the like and rank taps act directly.
 */
package app.artworks.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork.viewer.ArtworkDetailViewModel
import app.image.AppAsyncImage
import app.image.ImageSource
import app.loadable.LoadState
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.artworks.model.ArtworkDetailPayload
import com.netease.huajia.route.HomeArtworkRouter
import kotlinx.coroutines.launch

/**
 * The artwork detail screen's content (written from its caller, `ArtworkDetailActivity`, and the
 * view model it shares): the artworks of the launch args side by side in a pager, each loaded on
 * first show; the top bar opens the menu. Each page shows the artwork, its author, description,
 * like count, audit marker, linked goods and ranks; a rank opens the rank page.
 */
@Composable
fun ArtworkDetailPage(onBackClick: () -> Unit) {
    val viewModel: ArtworkDetailViewModel = viewModel()
    // A negative current index is clamped to the first page; the page-count lambda reads
    // artworkOrder.size, so the pager follows that list's length.
    val pagerState = rememberPagerState(initialPage = viewModel.getCurrentPageIndex().coerceAtLeast(0)) {
        viewModel.artworkOrder.size
    }
    // snapshotFlow emits every currentPage change, and each one passes the whole pager state to
    // onPagerChanged; keying on pagerState restarts the collector only if that state object is
    // replaced.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { viewModel.onPagerChanged(pagerState) }
    }
    Column(Modifier.fillMaxSize()) {
        AppCommonTopAppBar(
            onNavigationClick = onBackClick,
            actions = {
                Icon(
                    painterResource(R.drawable.ic_artwork_more),
                    contentDescription = "more",
                    modifier = Modifier
                        .padding(12.dp)
                        .size(24.dp)
                        .clickable(enabled = viewModel.getCurrentPayload() != null) { viewModel.uiFlags.showMenu = true },
                )
            },
        )
        // Pages are keyed by artwork id, so each page keeps its state and effects when
        // artworkOrder shifts.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize(), key = { viewModel.artworkOrder[it] }) { page ->
            val artworkId = viewModel.artworkOrder[page]
            ArtworkDetailContent(viewModel, artworkId)
        }
    }
}

@Composable
private fun ArtworkDetailContent(viewModel: ArtworkDetailViewModel, artworkId: String) {
    // An id with no entry in artworkStates renders nothing at all.
    val state = viewModel.artworkStates[artworkId] ?: return
    // Keyed on the id and the status: the load runs through ArtworkDetailLoader.invokeSuspend only
    // while the status is LOADING, and setting the status back to LOADING re-runs this effect.
    LaunchedEffect(artworkId, state.status) {
        if (state.status == LoadState.LOADING) ArtworkDetailLoader(viewModel, artworkId).invokeSuspend()
    }
    val payload = state.payload
    when {
        // A loaded payload takes priority over the status, so a page that already has data keeps
        // showing it.
        payload != null -> ArtworkDetailBody(viewModel, payload)
        state.status == LoadState.ERROR_CAN_BE_RETRIED -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                state.errorMessage.ifEmpty { stringResource(R.string.artwork_detail_retry) },
                Modifier.clickable {
                    // The retry tap only flips the status; the effect keyed on the status above is
                    // what starts the new load.
                    state.status = LoadState.LOADING
                },
            )
        }
        else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}

@Composable
private fun ArtworkDetailBody(viewModel: ArtworkDetailViewModel, payload: ArtworkDetailPayload) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val artwork = payload.artwork
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // A null aspect ratio falls back to 1f, so the image is drawn square.
        AppAsyncImage(
            source = ImageSource.StaticThumbnailUrl(artwork.url),
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(artwork.aspectRatio ?: 1f),
        )
        Column(Modifier.padding(16.dp)) {
            Text(payload.author.name, style = MaterialTheme.typography.subtitle1)
            artwork.generalDescription?.takeIf { it.isNotBlank() }?.let {
                Text(it, Modifier.padding(top = 8.dp), style = MaterialTheme.typography.body1)
            }
            Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // Sends the opposite of the current liked flag, so tapping a liked artwork unlikes
                // it; the call runs in this composition's scope and is cancelled if the body
                // leaves.
                Text(
                    stringResource(R.string.artwork_detail_like),
                    Modifier.clickable { scope.launch { viewModel.likeArtwork(artwork.id, !artwork.liked) } },
                    color = if (artwork.liked) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground,
                )
                artwork.likeCountDescription?.let { Text(it, Modifier.padding(start = 8.dp)) }
            }
            artwork.marker?.let { marker ->
                Text(
                    marker.title,
                    Modifier
                        .padding(top = 12.dp)
                        .clickable(enabled = !marker.tips.isNullOrBlank()) { viewModel.uiFlags.showAuditRuleDialog = true },
                )
            }
            if (!artwork.tags.isNullOrEmpty()) {
                // Each tag is prefixed with # and joined with two spaces, so tags a and b read "#a
                // #b".
                Text(artwork.tags.joinToString("  ") { "#" + it.name }, Modifier.padding(top = 12.dp))
            }
            payload.linkedProduct?.let { product ->
                // The author may unlink it, after the activity's confirm
                LinkedProductCard(
                    product,
                    showUnlink = viewModel.isMySelf(payload.author.id),
                    onUnlink = { viewModel.uiFlags.pendingActionId = product.id },
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
            MainDisplayRankBar(artwork.displayRankInfo, Modifier.padding(top = 12.dp).fillMaxWidth())
        }
        // A rank tap opens that rank's page through HomeArtworkRouter with the composition's
        // context.
        RecordRankLayout(artwork.recordRanks) { rank -> HomeArtworkRouter.launchArtworkRank(context, rank) }
    }
}
