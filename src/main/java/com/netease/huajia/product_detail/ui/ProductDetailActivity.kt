package com.netease.huajia.product_detail.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarResult
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButton
import app.collection.api2.CollectionApi
import app.collection.dialog.showAddToCollectedFolderDialog
import app.collection.dialog.showCollectedFolderCreatorDialog
import app.common.showToast
import app.image.ThumbnailFullWidth
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.loadable.LoadState
import app.nav.ActivityArgs
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.price.PriceFormatter
import app.repository2.LoginManager
import app.product.auction.AuctionDialogUI
import app.product.auction.AuctionPriceBlock
import app.product.auction.AuctionProductBottomBar
import app.route.CollectionNav
import app.route.ConfirmOrderRoute
import app.route.MyAuctionNavigator
import app.route.PayResultArgs
import app.route.ProductDetailNavigator.ProductDetailArgs
import app.route.ProductDetailNavigator.ProductDetailResult
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import billpay.BillPayDialogBlock
import com.netease.huajia.R
import collection.vm.CollectedFoldersResource
import com.netease.huajia.products.model.ProductDetailExtras
import com.netease.huajia.products.model.ProductDetailResponse
import com.netease.huajia.product_orders.OrderPreviewResponse
import com.netease.huajia.products.model.ProductForBuyer
import coreui.CoreActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import order.preview.OrderPreviewNav
import product.api.ProductApi
import product.collection.ProductCollectionRepository
import productdetail.AuctionProductState
import productdetail.UiMessage
import productdetail.ui.BottomBarOperationButtonContent
import productdetail.ui.CollectedSnackBar

/**
 * A product's page, opened by class name through `ProductDetailNavigator` (the TRADES goods lists, links).
 * Written from its callers: the navigator's args and result, and the pieces of this screen that name its
 * members (`productId`, `viewModel.loadProductDetail`, `uiState.loadErrorMessage`).
 */
class ProductDetailActivity : CoreActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false
    val viewModel: ProductDetailPageViewModel by viewModels()

    private val args: ProductDetailArgs by lazy {
        @Suppress("DEPRECATION")
        intent!!.getParcelableExtra<ProductDetailArgs>("_arg")!!
    }

    val productId: String get() = args.id

    private lateinit var previewOrderLauncher: ActivityResultLauncher<ActivityArgs>

    /** The checkout opened by 立即购买, as my rolls open it: a paid order loads the page again. */
    private val previewResultHandler by lazy {
        object : ConfirmOrderRoute() {
            override fun onResult(result: PayResultArgs?) {
                if (result != null && result.result) lifecycleScope.launch { viewModel.loadProductDetail(this@ProductDetailActivity, productId) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        previewOrderLauncher = registerForActivityResult(previewResultHandler, previewResultHandler)
        setContent {
            AppTheme {
                val state = viewModel.uiState
                val scaffoldState = rememberScaffoldState()
                AppScaffold(
                    scaffoldState = scaffoldState,
                    topBar = { AppCommonTopAppBar(onNavigationClick = { finish() }) },
                    // An auction product's bar (出价, subscribe); it hides itself for other goods.
                    bottomBar = {
                        Column {
                            AuctionProductBottomBar(viewModel, PaddingValues(horizontal = 16.dp, vertical = 8.dp))
                            BuyBar()
                        }
                    },
                    snackbarHost = { host -> SnackbarHost(host) { CollectedSnackBar(it) } },
                ) {
                    AppLoadable(
                        state = state.loadState,
                        errorWithRetryText = state.loadErrorMessage,
                        performLoad = { viewModel.loadProductDetail(this, productId) },
                    ) {
                        state.detail.value?.let { ProductDetailContent(it) }
                    }
                }
                FolderDialogs()
                // The auction's dialogs (my bids, the bid input and its confirmation, the deposit and buy-out steps) and
                // their pay dialog, as the first commit's dialog block composes them.
                AuctionDialogUI(viewModel)
                BillPayDialogBlock(viewModel.auctionController.billPayViewModel)
                LaunchedEffect(Unit) {
                    viewModel.events.collect { message ->
                        when (message) {
                            is UiMessage.AddedToCollectionSnackMessage -> {
                                // showSnackbar suspends until the bar is tapped or gone, so later messages wait behind it.
                                val result = scaffoldState.snackbarHostState.showSnackbar(message.message, message.actionLabel)
                                if (result == SnackbarResult.ActionPerformed) {
                                    // With no folder the action opens the folder selector; with one, that folder's page.
                                    val folderId = message.collectedFolderId
                                    if (folderId != null) {
                                        CollectionNav.openCollectedFolderDetail(this@ProductDetailActivity, folderId)
                                    } else {
                                        viewModel.setContentVisible(true)
                                    }
                                }
                            }
                            is UiMessage.Toast -> showToast(message.message)
                            // An auction subscribed from the bar: the snackbar's action opens my auctions, as the first commit's UiMessageCollector does.
                            UiMessage.SubscribeSuccess -> {
                                val result = scaffoldState.snackbarHostState.showSnackbar(
                                    getString(R.string.my_auction_snackbar_message), getString(R.string.my_auction_snackbar_action),
                                )
                                if (result == SnackbarResult.ActionPerformed) MyAuctionNavigator.openMyAuction(this@ProductDetailActivity)
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun ProductDetailContent(detail: ProductDetailResponse) {
        val product = detail.product
        val state = viewModel.uiState
        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            ThumbnailFullWidth(url = product.coverImage.url)
            Text(product.name, style = MaterialTheme.typography.h6)
            Text(PriceFormatter.formatWithSymbol(product.price, "¥"), style = MaterialTheme.typography.subtitle1)
            // An auction's prices: the current highest bid, the starting price, the reserve price and the deposit.
            product.currentAuctionInfo?.let { auction ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    AuctionPriceBlock(
                        bidPrice = auction.currentPriceCents,
                        nextAvailablePrice = auction.startingPriceCents,
                        floorPrice = product.goodsAuctionInfo?.reservePriceCents,
                        deposit = product.goodsAuctionInfo?.depositCents,
                    )
                }
            }
            Text(product.sellerInfo.name)
            product.categoryDesc?.let { Text(it) }
            product.salesDescription?.let { Text(it) }
            product.description?.let { Text(it) }
            state.collectCountDesc.value?.let { Text(it) }
            // The reviews row opens all of the product's reviews once it has any, as the first commit's review block does.
            Row(Modifier.fillMaxWidth().clickable {
                if (product.hasReviews) ProductTotalReviewsActivity.start(this@ProductDetailActivity, args.isOversea, productId)
            }) {
                Text("评价", Modifier.weight(1f))
                Text(if (product.hasReviews) product.reviewCountDesc.orEmpty() else "还没有收到过评价")
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Collecting needs a signed-in user; the server's refusal comes back as a toast.
                if (product.canCollect != false) {
                    OutlinedButton(onClick = { viewModel.toggleCollection(this@ProductDetailActivity, productId) }) {
                        Text(if (state.collected.value) "已收藏" else "收藏")
                    }
                }
            }
        }
    }

    /** 立即购买 with the price, for goods not the viewer's own, not at auction (its own bar) and not a roll. */
    @androidx.compose.runtime.Composable
    private fun BuyBar() {
        val detail = viewModel.uiState.detail.value ?: return
        val product = detail.product
        if (product.isOwnProduct() || product.currentAuctionInfo != null || product.goodsAuctionInfo != null || detail.roll != null) return
        Row(Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.End) {
            AppButton(shape = MaterialTheme.shapes.medium, contentPadding = PaddingValues(horizontal = 16.dp, vertical = 3.dp), onClick = { buy() }) {
                BottomBarOperationButtonContent(AnnotatedString("立即购买"), PriceFormatter.formatWithSymbol(product.price, "¥"), MaterialTheme.colors.onPrimary)
            }
        }
    }

    /** Signed out, the login page; signed in, the order preview and then the checkout (`ConfirmOrderActivity`). */
    private fun buy() {
        if (LoginManager.redirectToLoginIfNeeded()) return
        viewModel.previewOrder(productId) { preview ->
            OrderPreviewNav().openConfirmOrder(this, preview, args.referer, args.modelType, args.hotSupport, launcher = previewOrderLauncher)
        }
    }

    /** The collected snackbar's folder selector (my created folders, loaded afresh each time it opens) and its folder creator. */
    @androidx.compose.runtime.Composable
    private fun FolderDialogs() {
        val state = viewModel.uiState
        if (state.showAddToCollectedFolderDialog.value) {
            val folders = remember { Pager(PagingConfigs.createConfig(itemsOnScreen = 6)) { CollectedFoldersResource() }.flow }
                .collectAsLazyPagingItems()
            showAddToCollectedFolderDialog(
                showDialog = true,
                setShowToFalse = { viewModel.setContentVisible(false) },
                folders = folders,
                onAddFolderClicked = { state.showCreateCollectedFolderDialog.value = true },
                onFolderClicked = { viewModel.collectProductToFolder(productId, it.id, it.name) },
            )
        }
        showCollectedFolderCreatorDialog(
            showDialog = state.showCreateCollectedFolderDialog.value,
            isCreatePublicCollectedFolder = state.isCreatePublicCollectedFolder,
            onConfirmClicked = { viewModel.collectToNewFolder(productId, it) },
            setShowToFalse = { state.showCreateCollectedFolderDialog.value = false },
        )
    }

    override fun finish() {
        // Callers holding a ProductDetailActivityBase launcher refresh their list when the collection changed.
        setResult(RESULT_OK, Intent().putExtra("_result", ProductDetailResult(viewModel.collectionChanged, false)))
        super.finish()
    }
}

class ProductDetailPageViewModel : ViewModel() {
    class UiState {
        val loadState = mutableStateOf(LoadState.LOADING)
        var loadErrorMessage: String by mutableStateOf("")
        val detail = mutableStateOf<ProductDetailResponse?>(null)
        val collected = mutableStateOf(false)
        val collectCountDesc = mutableStateOf<String?>(null)
        val showAddToCollectedFolderDialog = mutableStateOf(false)
        val showCreateCollectedFolderDialog = mutableStateOf(false)
        val isCreatePublicCollectedFolder = mutableStateOf(false)
    }

    /** Flags of the page that the auction bottom bar reads: its countdown tip row, and the space kept under it. */
    class PageState {
        val showAuctionTips = mutableStateOf(true)
        val bottomSpaceHeightPx = mutableStateOf(0)
    }

    val events = MutableSharedFlow<UiMessage>(extraBufferCapacity = 3)

    val pageState = PageState()

    /** The loaded product and the detail's extras, as the auction bottom bar reads them. */
    val buyer = mutableStateOf<ProductForBuyer?>(null)
    val detailExtras = mutableStateOf<ProductDetailExtras?>(null)

    /** The auction side: a kept bid, a paid deposit or buy-out, an exit load the product again, so the page shows the change. */
    val auctionController = AuctionProductState(
        scope = viewModelScope,
        onPreviewEnterChanged = {},
        onBidHistoryLoaded = {},
        onBidConfirmed = { buyer.value?.let { product -> viewModelScope.launch { loadDetail(product.id) } } },
        onRefreshDetail = { buyer.value?.let { product -> viewModelScope.launch { loadDetail(product.id) } } },
    )

    suspend fun sendEvent(message: UiMessage) {
        events.emit(message)
    }

    val uiState = UiState()

    /** Whether the user collected or uncollected the product on this page (the page's result). */
    var collectionChanged = false
        private set

    suspend fun loadProductDetail(context: Context, productId: String): LoadState = loadDetail(productId)

    private suspend fun loadDetail(productId: String): LoadState {
        val state = when (val result = ProductApi.getProductDetail(productId)) {
            is OkResponse -> {
                val detail = result.data!!
                uiState.detail.value = detail
                uiState.collected.value = detail.extras?.followStatus == 1
                buyer.value = detail.product
                detailExtras.value = detail.extras
                auctionController.remainingTimeMs.value =
                    detail.product.currentAuctionInfo?.let { it.endTimeSecs * 1000 - System.currentTimeMillis() }
                LoadState.LOADED
            }
            is AlertResult -> {
                uiState.loadErrorMessage = result.message
                LoadState.ERROR_CAN_BE_RETRIED
            }
        }
        uiState.loadState.value = state
        return state
    }

    fun toggleCollection(context: Context, productId: String) {
        viewModelScope.launch {
            val collect = !uiState.collected.value
            val result = if (collect) {
                ProductCollectionRepository.collectProduct(productId)
            } else {
                ProductCollectionRepository.cancelCollectProduct(productId)
            }
            when (result) {
                is OkResponse -> {
                    uiState.collected.value = collect
                    uiState.collectCountDesc.value = result.data?.collectCountDescDM
                    collectionChanged = true
                    if (collect) events.emit(UiMessage.AddedToCollectionSnackMessage("收藏成功", "加入收藏夹"))
                }
                is AlertResult -> context.showToast(result.message)
            }
        }
    }

    /** The goods' order preview for 立即购买 (as my rolls fetch it); a refusal is toasted. */
    fun previewOrder(productId: String, onPreview: (OrderPreviewResponse) -> Unit) {
        viewModelScope.launch {
            when (val result = OrderPreviewNav().fetchOrderPreview(productId)) {
                is OkResponse -> result.data?.let(onPreview)
                is AlertResult -> events.emit(UiMessage.Toast(result.message, null))
            }
        }
    }

    /** Shows or hides the folder selector (the collected snackbar's action). */
    fun setContentVisible(visible: Boolean) {
        uiState.showAddToCollectedFolderDialog.value = visible
    }

    fun collectProductToFolder(productId: String, folderId: String, folderName: String) {
        viewModelScope.launch {
            when (val result = CollectionApi.addProductsToFolder(folderId, listOf(productId))) {
                is OkResponse -> {
                    setContentVisible(false)
                    // As the first commit's view model follows its folder message with a collection change.
                    collectionChanged = true
                    events.emit(UiMessage.AddedToCollectionSnackMessage("已加入「$folderName」", null, folderId))
                }
                is AlertResult -> events.emit(UiMessage.Toast(result.message, null))
            }
        }
    }

    fun collectToNewFolder(productId: String, folderName: String) {
        viewModelScope.launch {
            val result = CollectionApi.createFolder(folderName, listOf(productId), uiState.isCreatePublicCollectedFolder.value)
            when (result) {
                is OkResponse -> {
                    // Both dialogs close only on success, so a refused name can be changed and sent again.
                    uiState.showCreateCollectedFolderDialog.value = false
                    setContentVisible(false)
                    collectionChanged = true
                    events.emit(UiMessage.AddedToCollectionSnackMessage("已加入「$folderName」", null, result.data!!.folder.id))
                }
                is AlertResult -> events.emit(UiMessage.Toast(result.message, null))
            }
        }
    }
}
