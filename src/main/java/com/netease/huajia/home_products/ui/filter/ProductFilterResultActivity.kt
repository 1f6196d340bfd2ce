/*
 * Shows a filtered product list: a shortcut filter row on top and a paged staggered grid of
 * products below. The activity reads FilterPageArgs from the intent, hands them to the view model,
 * and then builds the Compose page. Filter changes come from the shortcut row or from the full
 * filter page through an activity result. Each one updates the view model's filter state and emits
 * a refresh event. The list collects those events, reloads its paging data and scrolls back to the
 * top.
 */
package com.netease.huajia.home_products.ui.filter

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.OtherCategory
import app.category.ListPage
import app.route.ProductDetailNavigator
import app.dialog.showLoadingDialog
import filter3.FilterConfigWrapper as FilterConfig
import filter3.UnifiedFilterSelectedData
import filter.FilterResultContract as FilterPageContract
import filter.FilterResult
import filter.FilterInput as FilterState
import app.filter5.WorkListType as FilterScene
import filter.ShortcutFilterRowsWithAction
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import com.netease.huajia.R
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.strings.StringsKeys
import app.theme.AppTheme
import app.filter.ui.FilterIcon as FilterEntryButton
import appbar.AppCommonTopAppBar
import coreui.CoreActivity
import com.netease.huajia.core.model.product.ProductSubChannel
import home_products.viewmodel.ProductFilterViewModel
import home_products.viewmodel.RefreshTrigger
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import products.ui.productGridPadding
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState as rememberUserProductSharedState

class ProductFilterResultActivity : CoreActivity() {
    private val viewModel: ProductFilterViewModel by viewModels()
    private val args: FilterPageArgs by lazy {
        // The intent must carry a FilterPageArgs under "_arg". If the extra is missing or holds
        // another ActivityArgs type, the first access throws, and that access happens in onCreate.
        intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as FilterPageArgs
    }

    override val shouldHandleOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册ActivityResult
        // 附带返回值的跳转，返回数据通信
        filterLauncher = registerForActivityResult(filterContact, filterContact)

        // Initialization runs before setContent, so the first composition already sees the state
        // built from args.
        viewModel.initialize(args)
        this.setContent {
            AppTheme {
                ProductFilterResultPage(viewModel) {
                    finish()
                }
                // The dialog is declared after the page in the same theme, so it is drawn over the
                // page whenever loading is true.
                DialogBlock()
            }
        }
    }

    // 全局loading
    @Composable
    private fun DialogBlock() {
        // Dismissing the dialog clears the shared loading state, and that recomposition is what
        // hides it.
        showLoadingDialog(boolean = viewModel.loading.value, onDismiss = { viewModel.loading.value = false })
    }

    @Composable
    fun ProductFilterResultPage(viewModel: ProductFilterViewModel = viewModel(), onNavigationIconClick: () -> Unit) {
        AppScaffold(
            topBar = {
                AppCommonTopAppBar(title = args.pageTitle, onNavigationClick = onNavigationIconClick)
            }
        ) {
            Column(Modifier.fillMaxSize()) {
                // 顶部设置栏
                FilterSettingsBar(viewModel)
                // 搜索结果列表
                FilterResultListLayout(viewModel)
            }
        }
    }

    // 筛选后的列表
    @Composable
    private fun FilterResultListLayout(viewModel: ProductFilterViewModel = viewModel()) {
        val context = LocalContext.current
        // The grid state is created here so the refresh handlers below and the grid all scroll the
        // same list.
        val scrollState = rememberLazyStaggeredGridState()

        // 使用paging控制列表状态
        val pagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
        // Keyed on Unit, so the collector starts once for this composable and is not restarted on
        // recomposition. Events that are not RefreshTrigger are dropped, and each trigger reloads
        // the paging data from scratch.
        LaunchedEffect(Unit) {
            viewModel.refreshEvents.filterIsInstance<RefreshTrigger>().collect {
                pagingItems.refresh()
                // 滚动到顶部
                scrollState.scrollToItem(0)
            }
        }
        // 首次加载完成且有数据时滚动到顶部
        LaunchedEffect(pagingItems.loadState.refresh) {
            // This runs every time the refresh load state changes. It scrolls only once a load has
            // finished with items. For example, after Loading goes to NotLoading with 20 items,
            // the list jumps to item 0. With 0 items nothing scrolls and the empty layout shows
            // instead.
            if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount > 0) {
                // make sure to scroll to top
                scrollState.scrollToItem(0)
            }
        }
        val sharedState = rememberUserProductSharedState()
        // The paging items are passed to the loader so it can reflect their load states around the
        // grid.
        ListPageLoader(items = pagingItems, enabled = true) {
            // On a click, the trace category is the sub channel's nameWithFirstChannel wrapped in
            // OtherCategory. If the sub channel or that name is null, ListPage.OTHERS is used
            // instead.
            ProductStaggeredGrid(
                items = pagingItems,
                modifier = Modifier.fillMaxSize().productGridPadding(),
                state = scrollState,
                topPadding = 0.dp
            ) { _, item ->
                val onClick = {
                    // 主动打开详请页
                    val categoryForTrace = viewModel.subChannel?.nameWithFirstChannel?.let { OtherCategory(it) } ?: ListPage.OTHERS
                    ProductDetailNavigator.openProductDetail(context, item.product.id, categoryForTrace, item.product.modelType, hotSupport = item.product.hotSupport)
                }
                // Every item shares one state holder created outside the grid, so it is not
                // recreated per item.
                ProductItemLayout(
                    item,
                    state = sharedState,
                    productShowPageHJ = ProductListSource.PRODUCT_FILTER_RESULT,
                    category = viewModel.channelType,
                    onClick = onClick
                )
            }
            // 否则显示空布局
            if (pagingItems.itemCount == 0) {
                // Drawn over the grid when there are no items. Its button resets the view model's
                // filters and then requests a refresh, so the list reloads with the reset
                // selection.
                EmptyLayout(
                    title = stringResource(StringsKeys.emptyText),
                    modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
                    painter = painterResource(R.drawable.empty_state),
                    description = stringResource(StringsKeys.emptyDesc),
                    onButtonClick = {
                        viewModel.reset()
                        coroutineScope.launch { viewModel.emitRefresh() }
                    }
                )
            }
        }
    }

    // 顶部设置栏
    @Composable
    private fun FilterSettingsBar(viewModel: ProductFilterViewModel = viewModel()) {
        val coroutineScope = rememberCoroutineScope()
        // The same value is used for the row's start padding and the filter button's end padding,
        // which keeps both outer edges equal.
        val horizontalPadding = 12.dp
        ShortcutFilterRowsWithAction(
            filterState = viewModel.filterManager.state,
            contentPadding = PaddingValues(start = horizontalPadding, top = 7.dp, end = 8.dp, bottom = 7.dp),
            onQueryChanged = { coroutineScope.launch { viewModel.emitRefresh() } },
            barConfig = ListPage.HOME_SEARCH_RESULT
        ) {
            // The button is shown as active only while the view model does not report an empty
            // result. Clicking it opens the full filter page with the current config and
            // selection.
            FilterEntryButton(
                isActive = !viewModel.isEmptyResult,
                onClick = {
                    // 打开筛选页面
                    filterLauncher.launch(FilterState(viewModel.filterManager.state.config, viewModel.filterManager.state.selectedData))
                },
                contentPadding = PaddingValues(top = 8.dp, end = horizontalPadding, bottom = 8.dp)
            )
        }
    }

    /**
     * This is assigned in onCreate before setContent, so it is set before any click can use it.
     */
    private lateinit var filterLauncher: ActivityResultLauncher<FilterState>
    private val filterContact by lazy {
        // The same object is passed to registerForActivityResult as both the contract and the
        // result callback.
        object : FilterPageContract() {
            override fun onActivityResult(result: FilterResult?) {
                // A null result leaves the filters untouched and triggers no reload.
                if (null == result) return
                // The selection is stored before the refresh is emitted, so the reload reads the
                // new filters.
                viewModel.filterManager.state.updateSelectedData(result.selectedData)

                coroutineScope.launch { viewModel.emitRefresh() }
            }
        }
    }

    /**
     * Parcelize lets these arguments travel inside the intent and be read back as the args above.
     */
    @Parcelize
    data class FilterPageArgs(
        val pageTitle: String,
        val filterScene: FilterScene,
        val filterConfig: FilterConfig,
        val initSelectedFilterData: UnifiedFilterSelectedData,
        val zoneIdSelected: String?,
        val subChannel: ProductSubChannel?
    ) : ActivityArgs

    companion object {
        fun start(context: Context, args: FilterPageArgs) {
            // The target is identified by class name and carries args as its extra.
            ActivityNavigator.navigate(context, ProductFilterResultActivity::class.java.name, args)
        }
    }
}
