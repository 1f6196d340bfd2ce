/*
 * Entry points for the mine area: it starts the identity auth activity by class name and creates
 * MineFragment with no arguments. The fragment is returned typed only as a CoreFragment, so
 * callers never see MineFragment.
 */
package app.route

import android.content.Context
import com.netease.huajia.home_mine.MineFragment
import coreui.CoreFragment
import app.nav.ActivityNavigator
import app.nav.UnitArg

object MineRouter {

    fun navigateToIdentityAuth(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.home_mine.IdentityAuthActivity",
            args = UnitArg,
        )
    }

    fun createFragment(): CoreFragment {
        return ActivityNavigator.createFragment<MineFragment>(
            arg = UnitArg,
        )
    }
}
