/*
 * Hosts a Compose screen that shows one of two selector pages, depending on whether the view model
 * has categories. It routes the user to goods detail, the shopping cart and the filter screen
 * through three Activity Result launchers. Each launcher's callback writes its result back into
 * view model state: the page index, the filter selection and the tab notice flags. On creation it
 * starts the filter-config loads and a login sync. A small effect composable refreshes data when a
 * new login session appears.
 */
package com.netease.huajia.physical_goods.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.alert.AlertActivity
import app.category.ListPage
import app.repository2.LoginManager
import app.route.RalvoTroRoutes
import app.theme.AppTheme
import app.util2.InsetsUtils
import res.ColorRes
import com.netease.huajia.physical_filter.ui.PhysicalFilterActivity
import kotlinx.coroutines.launch
import ralvotro.ui.RalvoTroSelectorPage
import ralvotro.ui.PhysicalTypeSelectorPage
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.IntResult
import app.nav.UnitArg
import app.ralvotro.detail.PhysicalTypeSelectorViewModel

class PhysicalTypeSelectorActivity : AlertActivity() {

    private val viewModel: PhysicalTypeSelectorViewModel by viewModels()

    /**
     * Read lazily from the launching intent; the !! throws if the intent carries no WorkshopArgs,
     * and the first read happens in onCreate via initialize.
     */
    private val shoppingCartArguments by lazy {
        ActivityNavigator.getArgs<RalvoTroRoutes.WorkshopArgs>(intent)!!
    }

    /**
     * The same object serves as both contract and callback at registration; a null result leaves
     * pageIndex unchanged, otherwise the returned int becomes the page index.
     */
    private val shoppingCartCallback by lazy {
        object : RalvoTroRoutes.ShoppingCartActivityBase() {
            override fun onActivityResult(result: IntResult?) {
                result ?: return
                viewModel.pageIndex.intValue = result.value
            }
        }
    }
    /**
     * Only an explicit true shows the official-tab notice; false or null leaves the flag as it
     * was.
     */
    private val goodsDetailCallback by lazy {
        object : RalvoTroRoutes.GoodsDetailActivityBase() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) {
                    viewModel.officialTabNoticeVisible.value = true
                }
            }
        }
    }
    /**
     * A null result is ignored; otherwise the selection is written into filterConfig when it
     * exists, and the store-tab notice is shown even if filterConfig is null.
     */
    private val filterCallback by lazy {
        object : PhysicalFilterActivity.WelriVexContract() {
            override fun onActivityResult(result: PhysicalFilterActivity.WelriVexLaunchResult?) {
                result ?: return
                viewModel.filterConfig?.setSelectedData(result.selectedData)
                viewModel.storeTabNoticeVisible.value = true
            }
        }
    }

    /**
     * Assigned in onCreate; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var shoppingCartLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var goodsDetailLauncher: ActivityResultLauncher<RalvoTroRoutes.GoodsDetailArgs>
    private lateinit var filterLauncher: ActivityResultLauncher<PhysicalFilterActivity.WelriVexLaunchArgs>

    override val shouldHandleOnResume: Boolean get() {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置全屏模式
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 设置状态栏颜色
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        // Registration happens in onCreate, before the activity starts, as
        // registerForActivityResult requires; each callback is passed as both contract and result
        // callback.
        goodsDetailLauncher = registerForActivityResult(goodsDetailCallback, goodsDetailCallback)
        shoppingCartLauncher = registerForActivityResult(shoppingCartCallback, shoppingCartCallback)
        filterLauncher = registerForActivityResult(filterCallback, filterCallback)
        // Runs before both coroutines and setContent, so the loads and the first composition see
        // an initialized view model.
        viewModel.initialize(this, shoppingCartArguments)
        // Kept in a separate launch from the login sync so neither waits on the other; within it,
        // the type filter config loads only after loadFilterConfig returns.
        coroutineScope.launch {
            viewModel.loadFilterConfig()
            viewModel.loadTypeFilterConfig()
        }
        coroutineScope.launch {
            viewModel.awaitLoginSync()
        }
        setContent {
            AppTheme(isTransparentStatusBar = false) {
                // With categories, the clicked filter is forwarded to detail; the other page
                // passes a null filter and adds the filter button.
                if (viewModel.hasCategories()) {
                    PhysicalTypeSelectorPage(
                        routeToGoodsDetail = { goodsId, filter ->
                            goodsDetailLauncher.launch(
                                RalvoTroRoutes.GoodsDetailArgs(
                                    goodsId,
                                    filter,
                                    ListPage.PHYSICAL_OFFICIAL_GOODS_LIST
                                )
                            )
                        },
                        routeToShoppingCart = {
                            // 未登录时会先跳转登录
                            if (!LoginManager.redirectToLoginIfNeeded()) {
                                // The cart opens only when redirectToLoginIfNeeded returns false,
                                // i.e. no login redirect was made.
                                shoppingCartLauncher.launch(UnitArg)
                            }
                        },
                        onBackClicked = { finish() }
                    )
                } else {
                    // Here onFilterClicked does nothing while filterConfig is null, and otherwise
                    // opens the filter screen with the current config and selection so earlier
                    // choices carry over.
                    RalvoTroSelectorPage(
                        routeToOfficialGoodsDetail = { goodsId ->
                            goodsDetailLauncher.launch(
                                RalvoTroRoutes.GoodsDetailArgs(
                                    goodsId,
                                    null,
                                    ListPage.PHYSICAL_OFFICIAL_GOODS_LIST
                                )
                            )
                        },
                        routeToShoppingCart = {
                            if (!LoginManager.redirectToLoginIfNeeded()) {
                                shoppingCartLauncher.launch(UnitArg)
                            }
                        },
                        onFilterClicked = {
                            val filterState = viewModel.filterConfig ?: return@RalvoTroSelectorPage
                            filterLauncher.launch(
                                PhysicalFilterActivity.WelriVexLaunchArgs(
                                    filterState.filterConfig,
                                    filterState.selectedData
                                )
                            )
                        },
                        onBackClicked = { finish() }
                    )
                }
            }
            // Drawn outside AppTheme; it renders nothing and only hosts the login effect.
            EventBlock()
        }
    }

    @Composable
    private fun EventBlock() {
        // 登录状态监听效果
        var previousSid by remember {
            // Seeded with the sid at first composition, so the effect's first run sees no change
            // and skips the refresh.
            mutableStateOf(LoginManager.sessionStateFlow.value?.sid)
        }
        val session by LoginManager.sessionStateFlow.collectAsStateWithLifecycle()
        // Keyed on sid. Logged out (null), then login with sid a: the sid differs from the stored
        // null, previousSid becomes a and data refreshes. A later logout stores null without
        // refreshing.
        LaunchedEffect(session?.sid) {
            if (session?.sid == previousSid) {
                return@LaunchedEffect
            }
            previousSid = session?.sid
            if (session != null) {
                viewModel.refreshDataAfterLogin(this@PhysicalTypeSelectorActivity)
            }
        }
    }
}
