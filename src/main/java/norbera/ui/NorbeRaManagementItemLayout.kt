/*
 * Renders one goods entry in a store management list as a card with three parts: a clickable
 * header, a row of action buttons and an audit status tip. The header shows the thumbnail, the
 * name and a price line built by PriceAndSaleInfo. Tapping the header goes through
 * navigateToDetail. Which buttons appear depends on the list tab and the audit status. Each button
 * passes the goods object back through its callback and keeps no state of its own. The only
 * remembered value is the stock and sold list inside PriceAndSaleInfo, and sold counts are
 * shortened by formatCount.
 */
package norbera.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.audit.tip.AuditStatusTipBlock
import app.button2.AppHollowButton
import app.category.ListPage
import app.common.formatCurrency
import image.thumbnail
import app.interaction.clickableHuajia
import app.nordanex.ListTab
import com.netease.huajia.R
import app.route.RalvoTroRoutes
import theme.ThemeTokens as AppTheme
import compose.paddingAllInt as paddingAll
import audit2.AuditStatus
import com.netease.huajia.physical_store.model.RalvoTroForManagement

/**
 * 实物商店管理商品 item
 */
@Composable
fun NorbeRaManagementItemLayout(
    tab: ListTab,
    goods: RalvoTroForManagement,
    onUnpublishClick: (RalvoTroForManagement) -> Unit,
    onPublishClick: (RalvoTroForManagement) -> Unit,
    onManagementClick: (RalvoTroForManagement) -> Unit,
    onTipClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val colors = AppTheme.colors
    val text = AppTheme.typography
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .paddingAll(12)
    ) {
        // Only this header row opens the detail page; the buttons below have their own handlers,
        // so a tap on them does not also navigate.
        Row(
            modifier = Modifier
                .clickableHuajia("") { navigateToDetail(context, goods) },
        ) {
            thumbnail(
                blurHash = null,
                url = goods.cover.url,
                width = 80f,
                height = 80f,
                modifier = Modifier.border(0.5.dp, AppTheme.colors.line.divider, RoundedCornerShape(4.dp)),
                cornerDp = 4f,
            )
            // weight(1f) gives the text column all the width left beside the 80-size thumbnail, so
            // a long name is cut to one ellipsized line instead of pushing the layout.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = goods.name,
                    style = text.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // The price comes from priceCents; stock and soldCount may be null, and
                // PriceAndSaleInfo drops each null entry from the line.
                PriceAndSaleInfo(goods.priceCents, goods.stock, goods.soldCount)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This weighted column always takes the free width, even when publishStatusDesc is
            // null, so the buttons stay pushed to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                if (goods.publishStatusDesc != null) {
                    Text(
                        text = goods.publishStatusDesc,
                        style = text.caption,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = app.theme.AppTheme.textAlphaOnBackground.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }

            // One padding value is shared by every button in the row so they all keep the same
            // size.
            val buttonPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp)
            Spacer(modifier = Modifier.width(8.dp))
            // ON_SALE shows a take-down button that calls onUnpublishClick. UNPUBLISH shows a
            // button calling onPublishClick only when auditStatus is PASSED; a null or other
            // status shows nothing there.
            when (tab) {
                ListTab.ON_SALE -> {
                    AppHollowButton(
                        text = stringResource(R.string.pm_take_down),
                        contentPadding = buttonPadding,
                        onClick = {
                            onUnpublishClick.invoke(goods)
                        },
                    )
                }

                ListTab.UNPUBLISH -> {
                    goods.auditStatus?.let {
                        if (it == AuditStatus.PASSED) {
                            AppHollowButton(
                                text = stringResource(R.string.pm_withdraw_auction),
                                contentPadding = buttonPadding,
                                onClick = {
                                    onPublishClick.invoke(goods)
                                },
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The manage button is shown for every tab and audit status.
            AppHollowButton(
                text = stringResource(R.string.manage),
                contentPadding = buttonPadding,
                onClick = {
                    onManagementClick.invoke(goods)
                }
            )
        }

        // 仅待审核、疑似违规状态的提示可点击
        var tipModifier: Modifier = Modifier.padding(top = 12.dp)
        // The tip is clickable only when onTipClick is given and the status is UNAUDITED or
        // SUSPECTING. PASSED, ILLEGAL or null keep the plain top-padded modifier.
        if (onTipClick != null) {
            when (goods.auditStatus) {
                AuditStatus.UNAUDITED, AuditStatus.SUSPECTING -> {
                    tipModifier = tipModifier.clickableHuajia("", onClick = onTipClick)
                }

                null, AuditStatus.PASSED, AuditStatus.ILLEGAL -> {}
            }
        }
        // Status and title are passed straight from the goods; the third argument is null, and the
        // modifier built above is passed by position.
        AuditStatusTipBlock(
            status = goods.auditStatus,
            title = goods.auditStatusTitle,
            null,
            tipModifier,
        )
    }
}

/**
 * Opens the goods detail by id, with ListPage.PHYSICAL_STORE_MANAGEMENT as the referring page.
 */
private fun navigateToDetail(context: Context, goods: RalvoTroForManagement) {
    RalvoTroRoutes.openShopGoodsDetail(
        context = context,
        goodsId = goods.id,
        pageReferer = ListPage.PHYSICAL_STORE_MANAGEMENT
    )
}

/**
 * 价格&在售&销量
 */
@Composable
private fun PriceAndSaleInfo(price: Long, stock: Long?, soldCount: Long?) {
    val context = LocalContext.current
    val priceText = price.formatCurrency()
    // Keyed on stock and soldCount only, so the strings are rebuilt when those change.
    // listOfNotNull drops missing values: with stock null and soldCount 1200 the list holds one
    // entry.
    val infoList by remember(stock, soldCount) {
        mutableStateOf(
            listOfNotNull(
                stock?.let { context.getString(R.string.pm_deal_price_format, "" + it) },
                soldCount?.let { context.getString(R.string.pm_sales_count_format, "" + it.formatCount()) },
            )
        )
    }
    Row(
        Modifier.padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = priceText,
            style = AppTheme.typography.priceText,
            color = AppTheme.colors.price.main,
        )
        // With both stock and soldCount null nothing but the price is drawn, and the extra start
        // padding is skipped too.
        if (infoList.isNotEmpty()) {
            Row(Modifier.padding(start = 6.dp)) {
                infoList.forEachIndexed { index, s ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = s,
                            style = AppTheme.typography.caption,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = app.theme.AppTheme.textAlphaOnBackground.secondary),
                        )

                        // A divider goes between entries but not after the last one, so two
                        // entries get exactly one divider.
                        if (index != infoList.lastIndex) {
                            Spacer(
                                modifier = Modifier
                                    .padding(start = 4.dp, end = 4.dp)
                                    .background(AppTheme.colors.line.divider)
                                    .width(1.dp)
                                    .height(6.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * 一万及以上的数量按千或万缩写
 */
private fun Long.formatCount(): String {
    // Counts below 10000 are returned as plain digits, for example 9999 gives "9999".
    if (this < 10000L) return this.toString()
    // From 10000 to 99999 the value is divided by 1000 before formatting, so 25000 is formatted
    // from 25.0. From 100000 up it is divided by 10000, so 150000 is formatted from 15.0.
    if (this < 100000L) return String.format("", this.toDouble() / 1000)
    return String.format("", this.toDouble() / 10000L)
}
