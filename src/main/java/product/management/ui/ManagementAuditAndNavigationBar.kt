package product.management.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.order.tab.OrderDetailTab
import app.theme.AppTheme
import com.netease.huajia.product_management.model.ProductManageTab
import com.netease.huajia.products.model.ProductForSeller
import app.interaction.clickableHuajia

/**
 * The detail page's entries under the product card (written from its caller: no file held it): one per tab the
 * server lists, the stats tab opening [onFirst], the related orders tab [onSecond]; no tabs, no bar.
 */
@Composable
fun ManagementAuditAndNavigationBar(
    seller: ProductForSeller,
    tabs: List<ProductManageTab>?,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
) {
    if (tabs.isNullOrEmpty()) return
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        tabs.forEach { tab ->
            val onClick = when (tab.type) {
                OrderDetailTab.STATS -> onFirst
                OrderDetailTab.RELATED_ORDERS -> onSecond
                null -> return@forEach
            }
            Text(
                tab.title,
                modifier = Modifier.clickableHuajia(tab.title, onClick = onClick),
                color = AppTheme.colors.primary,
                style = AppTheme.text.body2,
            )
        }
    }
}
