/*
 * Navigates to an activity named by class string, passing UnitArg because it takes no arguments.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object MyAuctionNavigator {

    fun openMyAuction(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.my_auction.ui.MyAuctionActivity", UnitArg)
    }

}
