/*
 * Creates LanroZaFragment through ActivityNavigator with UnitArg and returns it typed only as a
 * CoreFragment.
 */
package app.route

import com.netease.huajia.home_physical_store.ui.LanroZaFragment
import coreui.CoreFragment
import app.nav.ActivityNavigator
import app.nav.UnitArg

object LanroZaRouter {

    fun createFragment(): CoreFragment {
        return ActivityNavigator.createFragment<LanroZaFragment>(
            arg = UnitArg,
        )
    }
}
