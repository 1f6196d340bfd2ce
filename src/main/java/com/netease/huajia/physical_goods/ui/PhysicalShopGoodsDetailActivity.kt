/*
 * Shows a shop goods detail screen in Compose and connects its bottom bar to two screens that
 * return a result: an edit screen for the goods' own seller and a pay screen for other users.
 * Navigation arguments from the intent are passed to the view model in onCreate, and the view
 * model's state holder then drives the scaffold. A management result with hasUpdated, a pay result
 * of true or a successful login each launch loadDetail again in coroutineScope. Both launchers are
 * registered in onCreate, which is required because AndroidX only allows registration before the
 * activity is started.
 */
package com.netease.huajia.physical_goods.ui

import app.repository2.LoginManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import app.button2.AppButtonLarge as PrimaryButton
import app.ui.divider.ListDivider as DividerLine
import ralvotro.ui.RalvoTroDetailScaffold
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.BooleanResult as RouteResult
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayActivityBase
import ralvibex.RalvoTroPayArgs
import com.netease.huajia.R
import app.route.RalvoTroRoutes
import app.route.NorbeRaRoutes
import app.ralvotro.detail.PhysicalShopGoodsDetailViewModel
import app.theme.AppTheme
import compose.withAlpha

class PhysicalShopGoodsDetailActivity : AlertActivity() {

    private val viewModel by viewModels<PhysicalShopGoodsDetailViewModel>()

    /**
     * The first read is in onCreate through viewModel.initialize; the !! throws there if the
     * intent carries no ShopGoodsDetailArgs.
     */
    private val contactParams: RalvoTroRoutes.ShopGoodsDetailArgs by lazy { ActivityNavigator.getArgs<RalvoTroRoutes.ShopGoodsDetailArgs>(intent)!! }

    /**
     * Serves as both the contract and the callback in registerForActivityResult, so one object
     * both starts the edit screen and receives its result.
     */
    private val managementContact by lazy {
        object : NorbeRaRoutes.NordaNexDetailActivityBase() {
            override fun onActivityResult(result: NorbeRaRoutes.NordaNexDetailResult?) {
                // A null result and a result with hasUpdated false both skip the reload.
                if (result?.hasUpdated == true) {
                    coroutineScope.launch {
                        viewModel.loadDetail(self())
                    }
                }
            }
        }
    }

    private val orderPayContact by lazy {
        object : RalvoTroPayActivityBase() {
            override fun onActivityResult(result: RouteResult?) {
                // Only an explicit true reloads; a null or false result leaves the loaded detail
                // as it is.
                if (result?.value == true) {
                    coroutineScope.launch { viewModel.loadDetail(self()) }
                }
            }
        }
    }

    private lateinit var managementLauncher: ActivityResultLauncher<NorbeRaRoutes.NordaNexArgs>

    private lateinit var orderPayLauncher: ActivityResultLauncher<RalvoTroPayArgs>

    /**
     * Resume checks are turned off for this screen; login changes are handled through
     * resultCallback instead.
     */
    override val shouldHandleOnResume: Boolean = false
    /**
     * A false value does nothing, so the detail is reloaded only after a successful login.
     */
    override val resultCallback: ((Boolean) -> Unit)? = { loggedIn ->
        if (loggedIn) {
            coroutineScope.launch {
                viewModel.loadDetail(self())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each lazy contract object is first created here, when it is registered.
        managementLauncher = registerForActivityResult(managementContact, managementContact)
        orderPayLauncher = registerForActivityResult(orderPayContact, orderPayContact)
        viewModel.initialize(self(), contactParams)
        setContent {
            AppTheme {
                RalvoTroDetailScaffold(
                    viewModel.stateHolder,
                    { finish() },
                    { viewModel.loadDetail(self()) },
                    true,
                    { viewModel.loadDetail(self()) },
                    // Customize.open(host, goodsId, GoodsSourceType.SHOP): no file holds either name.
                    {},
                    { BottomBar() },
                )
            }
        }
    }

    @Composable
    private fun BottomBar() {
        // Until a payload has loaded, this returns before drawing anything, so the bar stays
        // empty.
        val payload = viewModel.getPayload() ?: return
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.surface),
        ) {
            // An unknown stock (null) is not treated as sold out.
            val stock = payload.ralvoTro.stock
            // With stock 0 or -3 this is true; with stock 5 it is false.
            val soldOut = stock != null && stock <= 0
            if (soldOut) {
                Text(
                    text = stringResource(R.string.shop_goods_sold_out_notice),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onSurface.withAlpha(0.04f))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            DividerLine()
            val buttonModifier = Modifier.padding(12.dp)
            // The seller always gets the manage button, even when the goods are sold out, while
            // the sold-out notice above still shows.
            if (LoginManager.matchesAccount(uid = payload.ralvoTro.seller.id)) {
                PrimaryButton(stringResource(R.string.shop_goods_manage), buttonModifier) {
                    // Saved edits return hasUpdated, which managementContact uses to reload the
                    // detail.
                    managementLauncher.launch(
                        NorbeRaRoutes.NordaNexDetailArgsForEdit(payload.ralvoTro.id)
                    )
                }
            } else {
                // When sold out, the label becomes the sold-out text and the third argument
                // becomes false.
                PrimaryButton(
                    stringResource(if (soldOut) R.string.shop_goods_sold_out else R.string.shop_goods_buy),
                    buttonModifier,
                    !soldOut,
                ) {
                    // A logged-out user gets no pay screen from this tap; the detail is reloaded
                    // only through resultCallback once a login succeeds.
                    if (LoginManager.isLoggedOut) return@PrimaryButton
                    // Passes the pageReferer from the navigation arguments along with the goods
                    // id, so the pay screen gets the same referer this screen was opened with.
                    orderPayLauncher.launch(
                        RalvoTroPayArgs(
                            GoodsPayType.RalvoTro(payload.ralvoTro.id),
                            contactParams.pageReferer,
                            false,
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the pay or edit screen records another view.
        viewModel.trackDetailView()
    }
}
