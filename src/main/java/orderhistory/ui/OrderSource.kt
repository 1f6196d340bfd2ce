/*
 * Renders a row with an icon and a caption giving an order's source and type. The order type picks
 * both the drawable and the type name. Old and new projects get the project icon and name, and
 * Product and OvsProduct get the product icon and name. Any Value type, or a null type, falls back
 * to the product icon with the other-type name. The caption joins the order_source_by_me or
 * order_source_from_hj prefix, chosen by isUserSource, directly to that type name with no
 * separator.
 */
package orderhistory.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.R

@Composable
fun OrderSource(sealed: OrderTypeSealed?, isUserSource: Boolean, modifier: Modifier = Modifier) {
    // The when is used as an expression with no else, so it must cover every subtype plus null,
    // and adding a subtype requires a new branch here.
    val (iconId, typeNameId) = when (sealed) {
        OrderTypeSealed.OldProject, OrderTypeSealed.Project -> R.drawable.icon_proj to R.string.project

        OrderTypeSealed.Product, OrderTypeSealed.OvsProduct -> R.drawable.icon_product to R.string.product_new

        is OrderTypeSealed.Value, null -> R.drawable.icon_product to R.string.order_type_other
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unspecified tint keeps the drawable's own colors instead of recoloring it.
        Icon(
            painter = painterResource(iconId), contentDescription = null, tint = Color.Unspecified
        )
        // weight(1f) lets the caption take all width left after the icon, with a 4 dp gap from it.
        Text(
            text = if (isUserSource) {
                stringResource(R.string.order_source_by_me)
            } else {
                stringResource(R.string.order_source_from_hj)
            } + stringResource(typeNameId),
            modifier = Modifier.weight(1f).padding(start = 4.dp),
            color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
    }
}
