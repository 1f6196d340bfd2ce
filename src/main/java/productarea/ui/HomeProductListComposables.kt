/*
 * Supplies a stored composable lambda that draws the filter icon with no accessibility
 * description, tinted in the surface content color at the theme's secondary text alpha.
 */
package productarea.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import com.netease.huajia.R

object HomeProductListComposables {
    /** The filter entry's icon on the home product list. */
    val contentLambda: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_filter),
            null,
            tint = MaterialTheme.colors.onSurface.copy(
                alpha = AppTheme.textAlphaOnBackground.secondary,
            ),
        )
    }
}
