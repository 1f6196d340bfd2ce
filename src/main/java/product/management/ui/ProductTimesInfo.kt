package product.management.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.formatDateTime
import app.theme.AppTheme
import com.netease.huajia.products.model.ProductAuctioningStateInfo
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.isAuction
import compose.withAlpha
import product.manage.StringResources

/** The times a seller's product card can show under its name (written from its caller, `ProductItem`). */
data class ProductTimes(
    val publishTimeSecs: Long?,
    val saleStartTimeSecs: Long?,
    val auction: ProductAuctioningStateInfo?,
)

/** The card's last publish time; an auction shows its own times in the card's action row. */
@Composable
fun ProductTimesInfo(type: ProductType?, times: ProductTimes, compact: Boolean, modifier: Modifier = Modifier) {
    if (type.isAuction) return
    val publishTimeSecs = times.publishTimeSecs ?: return
    Text(
        stringResource(StringResources.publishTime, formatDateTime(publishTimeSecs)),
        modifier,
        color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        style = AppTheme.text.caption,
    )
}
