/*
 * Holds a shared composable lambda that draws the openAlipayIncomeIcon drawable.
 */
package wallet.ui.account

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.res2.DrawableRes

object OpenAlipayIncomeComposables {

    /**
     * With a null content description, accessibility services treat the icon as decorative, and
     * its tint follows the theme's onSurface color.
     */
    val iconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableRes.openAlipayIncomeIcon),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
