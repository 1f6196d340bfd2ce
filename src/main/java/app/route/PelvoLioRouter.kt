/*
 * Creates PelvoLioFragment through ActivityNavigator with UnitArg and exposes it only as a
 * CoreFragment.
 */
package app.route

import com.netease.huajia.ixvatra.ui.PelvoLioFragment
import coreui.CoreFragment
import app.nav.ActivityNavigator
import app.nav.UnitArg

object PelvoLioRouter {

    fun createFragment(): CoreFragment {
        return ActivityNavigator.createFragment<PelvoLioFragment>(
            arg = UnitArg,
        )
    }
}
