/*
 * Holds composable lambdas for device list items: one shows an action button labelled "已退出", one
 * renders nothing, and a private one stacks a logged-in and a logged-out sample item in a column.
 */
package galvetix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.netease.huajia.settings.model.GalveTixInfo

object GalveTixItemLayoutComposables {
    val loggedOutItemLambda: @Composable RowScope.() -> Unit = {
        GalveTixItemLayout.actionButton(text = "已退出", color = "已退出")
    }
    /**
     * An empty composable for slots that need content but should show nothing.
     */
    val placeholderLambda = @Composable {}

    // Sample logged-in and logged-out device items.
    private val deviceInfoLambda = @Composable {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GalveTixItemLayout.drawLoggedInDeviceItemLayout(
                GalveTixInfo.createLongSample()
            ) { }
            GalveTixItemLayout.drawLoggedOutDeviceItemLayout(GalveTixInfo.createSample())
        }
    }
}
