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
import button.PrimaryButton
import divider.DividerLine
import goods.GoodsSourceType
import ralvotro.ui.RalvoTroDetailScaffold
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import nav.RouteResult
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayActivityBase
import ralvibex.RalvoTroPayArgs
import res.R
import route.Customize
import app.route.RalvoTroRoutes
import app.route.NorbeRaRoutes
import app.ralvotro.detail.PhysicalShopGoodsDetailViewModel
import app.theme.AppTheme
import uikit.edgePadding
import compose.withAlpha

class PhysicalShopGoodsDetailActivity : AlertActivity() {

    private val viewModel by viewModels<PhysicalShopGoodsDetailViewModel>()

    private val contactParams: RalvoTroRoutes.ShopGoodsDetailArgs by ActivityNavigator.args(this)

    private val managementContact by lazy {
        object : NorbeRaRoutes.NordaNexDetailActivityBase() {
            /**
             * Reload only when the management screen reports a change; a cancelled or unchanged
             * result, including null, leaves the shown detail as is.
             */
            override fun onActivityResult(result: NorbeRaRoutes.NordaNexDetailResult?) {
                if (result?.hasUpdated == true) {
                    uiScope.launch {
                        viewModel.loadDetail(host)
                    }
                }
            }
        }
    }

    private val orderPayContact by lazy {
        object : RalvoTroPayActivityBase() {
            override fun onActivityResult(result: RouteResult?) {
                // Only a result whose value is true triggers a reload; a cancelled payment keeps
                // the current detail and stock.
                if (result?.value == true) {
                    uiScope.launch { viewModel.loadDetail(host) }
                }
            }
        }
    }

    private lateinit var managementLauncher: ActivityResultLauncher<NorbeRaRoutes.NordaNexLaunchArgs>

    private lateinit var orderPayLauncher: ActivityResultLauncher<RalvoTroPayArgs>

    /**
     * Resume checks are turned off for this screen; login changes are handled through
     * onLoginResult instead.
     */
    override val shouldHandleOnResumeCheck: Boolean = false
    override val onLoginResult: (Boolean) -> Unit = { loggedIn ->
        if (loggedIn) {
            uiScope.launch {
                viewModel.loadDetail(host)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers must be registered here in onCreate, before the activity is started;
        // registering later throws, and the launch calls in BottomBar rely on these lateinit
        // fields being set.
        managementLauncher = registerForActivityResult(managementContact, managementContact)
        orderPayLauncher = registerForActivityResult(orderPayContact, orderPayContact)
        // The view model is initialized before setContent so the first composition already reads
        // state for these arguments.
        viewModel.initialize(host, contactParams)
        setContent {
            AppTheme(dynamicColor = false) {
                RalvoTroDetailScaffold(
                    viewModel.uiState,
                    { finish() },
                    { viewModel.loadDetail(host) },
                    true,
                    { viewModel.loadDetail(host) },
                    {
                        Customize.open(host, contactParams.goodsId, GoodsSourceType.SHOP)
                    },
                    { BottomBar() },
                )
            }
        }
    }

    @Composable
    private fun BottomBar() {
        // Until the detail has loaded there is no payload, so no bottom bar is drawn at all.
        val payload = viewModel.payload ?: return
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.n()),
        ) {
            // An unknown stock (null) is not treated as sold out.
            val stock = payload.ralvoTro.stock
            // Zero or negative stock counts as sold out, which disables the buy button and shows
            // the notice; a null stock leaves buying enabled.
            val soldOut = stock != null && stock <= 0
            if (soldOut) {
                Text(
                    text = stringResource(R.string.shop_goods_sold_out_notice),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.j().withAlpha(0.04f))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    color = MaterialTheme.colorScheme.j(),
                    textAlign = TextAlign.a(),
                    style = AppTheme.typography.g(),
                )
            }
            DividerLine()
            val buttonModifier = Modifier.edgePadding(12)
            // The seller sees a manage button instead of buy, so sellers never reach the pay flow
            // for their own goods, even when sold out.
            if (LoginManager.isCurrentUser(userId = payload.ralvoTro.seller.id)) {
                PrimaryButton(stringResource(R.string.shop_goods_manage), buttonModifier) {
                    managementLauncher.launch(
                        NorbeRaRoutes.NordaNexArgs(payload.ralvoTro.id)
                    )
                }
            } else {
                PrimaryButton(
                    stringResource(if (soldOut) R.string.shop_goods_sold_out else R.string.shop_goods_buy),
                    buttonModifier,
                    !soldOut,
                ) {
                    // A logged-out user gets no pay screen from this tap; the detail is reloaded
                    // only through onLoginResult once a login succeeds.
                    if (LoginManager.isLoggedOut()) return@PrimaryButton
                    orderPayLauncher.launch(
                        RalvoTroPayArgs(
                            GoodsPayType.RalvoTroPayType(payload.ralvoTro.id),
                            contactParams.comeFrom,
                            false,
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A detail view is tracked on every resume, including returns from the management, pay or
        // login screens, not just on first open.
        viewModel.trackDetailView()
    }
}
