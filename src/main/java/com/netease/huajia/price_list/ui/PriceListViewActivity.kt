package com.netease.huajia.price_list.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.pricelist.PriceListViewModel
import app.theme.AppTheme
import com.netease.huajia.route.PriceListRouter
import pricelist.ui.PriceListViewPage

/**
 * A user's price list, opened by class name through PriceListRouter (the followed-community feed, the app's
 * `pricelist?uid=` link) with PriceListViewArgs: the user, the item to show first and the float-bar flag.
 */
class PriceListViewActivity : AlertActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    private val args by lazy { ActivityNavigator.getArgs<PriceListRouter.PriceListViewArgs>(intent)!! }

    private val viewModel by viewModels<PriceListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(args.uid, args.itemId, args.showUserInfoFloatBar)
        if (savedInstanceState == null) {
            viewModel.loadPriceDetail(isSubsedButtonClick = false)
        }
        setContent {
            AppTheme {
                PriceListViewPage(viewModel = viewModel, onBackClicked = { finish() })
            }
        }
    }
}
