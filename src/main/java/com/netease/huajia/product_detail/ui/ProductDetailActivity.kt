package com.netease.huajia.product_detail.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.image.ThumbnailFullWidth
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.price.PriceFormatter
import app.route.ProductDetailNavigator.ProductDetailArgs
import app.route.ProductDetailNavigator.ProductDetailResult
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.products.model.ProductDetailResponse
import coreui.CoreActivity
import kotlinx.coroutines.launch
import product.api.ProductApi
import product.collection.ProductCollectionRepository

/**
 * A product's page, opened by class name through `ProductDetailNavigator` (the TRADES goods lists, links).
 * Written from its callers: the navigator's args and result, and the pieces of this screen that name its
 * members (`productId`, `viewModel.loadProductDetail`, `uiState.loadErrorMessage`).
 */
class ProductDetailActivity : CoreActivity() {
    val viewModel: ProductDetailPageViewModel by viewModels()

    private val args: ProductDetailArgs by lazy {
        @Suppress("DEPRECATION")
        intent!!.getParcelableExtra<ProductDetailArgs>("_arg")!!
    }

    val productId: String get() = args.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val state = viewModel.uiState
                AppScaffold(topBar = { AppCommonTopAppBar(onNavigationClick = { finish() }) }) {
                    AppLoadable(
                        state = state.loadState,
                        errorWithRetryText = state.loadErrorMessage,
                        performLoad = { viewModel.loadProductDetail(this, productId) },
                    ) {
                        state.detail.value?.let { ProductDetailContent(it) }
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
            Text(product.sellerInfo.name)
            product.categoryDesc?.let { Text(it) }
            product.salesDescription?.let { Text(it) }
            product.description?.let { Text(it) }
            state.collectCountDesc.value?.let { Text(it) }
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
    }

    val uiState = UiState()

    /** Whether the user collected or uncollected the product on this page (the page's result). */
    var collectionChanged = false
        private set

    suspend fun loadProductDetail(context: Context, productId: String): LoadState {
        val state = when (val result = ProductApi.getProductDetail(productId)) {
            is OkResponse -> {
                val detail = result.data!!
                uiState.detail.value = detail
                uiState.collected.value = detail.extras?.followStatus == 1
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
                    if (collect) context.showToast("收藏成功")
                }
                is AlertResult -> context.showToast(result.message)
            }
        }
    }
}
