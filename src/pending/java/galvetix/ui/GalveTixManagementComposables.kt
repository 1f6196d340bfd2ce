/*
 * Supplies two lazy-list header lambdas that title the logged-in and logged-out device sections.
 */
package galvetix.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.paddingAllInt

object GalveTixManagementComposables {
    val loggedInHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        GalveTixManagementLayout.showDeviceListTitle(
            modifier = Modifier.paddingAllInt(12),
            title = "已登录的设备"
        )
    }

    /**
     * Unlike the logged-in header, this one uses 20dp of top padding against 12dp on the other
     * sides.
     */
    val loggedOutHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        GalveTixManagementLayout.showDeviceListTitle(
            modifier = Modifier.padding(top = 20.dp, bottom = 12.dp, start = 12.dp, end = 12.dp),
            title = "已退出登录的设备"
        )
    }
}
