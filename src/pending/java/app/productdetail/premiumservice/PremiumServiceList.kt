/*
 * Draws a rounded card that lists a product's premium services, with a title row above the items.
 * PremiumServiceList joins the fixed-amount and multiplied-amount items into one list and decides
 * whether the list can collapse. It owns the expanded state and passes it, with a toggle callback,
 * to TitleRow; TitleRow only tracks whether the intro dialog is open. Each item is drawn by
 * FixedAmountRow or MultipliedAmountRow, which share BaseServiceItem's title-left, amount-right
 * layout and the file-level padding values.
 */
package app.productdetail.premiumservice

import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.PremiumServiceConfig
import common.formatCurrencyText
import products.ui.PremiumServiceIntroDialog
import app.res2.DrawableRes
import app.icon.AppTipsIcon
import interaction.labeledOnClick
import strings.StringRes
import app.theme.AppTheme

// ---------- 标题行：标题 -> 提示 -> 展开/收起 ----------
@Composable
private fun TitleRow(
    config: PremiumServiceConfig?,
    expanded: Boolean,
    collapsible: Boolean,
    onToggle: () -> Unit
) {
    // This flag is set by the tips icon and cleared by the dialog's dismiss callback; it uses
    // plain remember, so it is not restored after the activity is recreated.
    var showIntro by remember { mutableStateOf(false) }

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The left group takes weight 1f so the toggle keeps its natural width; inside it, the
        // title's weight(1f, fill = false) lets a long title shrink rather than push the tips icon
        // out of the row.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = horizontalPadding, top = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableRes.titleIcon),
                contentDescription = null,
                tint = Color.Unspecified
            )
            Text(
                text = stringResource(StringRes.premiumServiceTitle),
                modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.i(),
                style = AppTheme.textStyles.title
            )
            // The tips icon appears only when a config is present and reports an introduction, so
            // it is the only thing that can open the dialog.
            if (config != null && config.hasIntroduction) {
                AppTipsIcon(
                    modifier = Modifier.size(18.dp),
                    onClick = { showIntro = true }
                )
            }
        }

        // When the list is not collapsible, no toggle is composed and onToggle is never called.
        if (collapsible) {
            Row(
                modifier = Modifier
                    .labeledOnClick("加价服务清单列表-展开/收起", onClick = onToggle)
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Alpha 0 hides the label while collapsed but keeps its width in the layout, so
                // the arrow stays in the same place in both states.
                Text(
                    text = stringResource(StringRes.toggleLabel),
                    modifier = Modifier.alpha(if (expanded) 1.0f else 0.0f),
                    color = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.secondary),
                    style = AppTheme.textStyles.label
                )
                // The arrow points one way when expanded (rotated 180 degrees, dimmed secondary
                // tint) and the other way when collapsed (unrotated, j() tint).
                Icon(
                    painter = painterResource(DrawableRes.arrowIcon),
                    contentDescription = null,
                    modifier = Modifier.rotate(if (expanded) 180f else 0f),
                    tint = if (expanded) {
                        MaterialTheme.colors.i().withAlpha(AppTheme.alphas.secondary)
                    } else {
                        MaterialTheme.colors.j()
                    }
                )
            }
        }
    }

    // The dialog is composed whenever config exists; only showIntro decides whether it is shown.
    if (config != null) {
        PremiumServiceIntroDialog(
            visible = showIntro,
            onDismiss = { showIntro = false },
            config = config
        )
    }
}

// ---------- 行 ----------
// 通用行布局：左侧是标题，右侧是可自定义内容
@Composable
private fun BaseServiceItem(
    title: String,
    amountContent: @Composable RowScope.() -> Unit,
    background: Color = Color.Unspecified
) {
    Row(
        modifier = Modifier
            .background(background)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title takes all remaining width, so the amount content, after an 8dp gap, stays at
        // the right edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.i(),
            style = MaterialTheme.typography.b()
        )
        Spacer(modifier = Modifier.width(8.dp))
        amountContent()
    }
}


@Composable
private fun FixedAmountRow(item: PremiumService.AddedAmountItem, background: Color = Color.Unspecified) {
    // The amount is held in cents and turned into display text by formatCurrencyText.
    BaseServiceItem(
        title = item.content,
        amountContent = {
            Text(
                text = formatCurrencyText(item.amountCents),
                color = MaterialTheme.colors.j(),
                style = AppTheme.textStyles.amount
            )
        },
        background = background
    )
}

@Composable
private fun MultipliedAmountRow(item: PremiumService.MultipliedAmountItem, background: Color = Color.Unspecified) {
    BaseServiceItem(
        title = item.content,
        amountContent = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The multiplier label is drawn at 60% opacity, and the value from formatMultiple
                // is drawn at full colour.
                Text(
                    text = stringResource(StringRes.multipliedAmountLabel),
                    color = MaterialTheme.colors.j().withAlpha(0.6f),
                    style = MaterialTheme.typography.b()
                )
                Text(
                    text = item.formatMultiple(),
                    color = MaterialTheme.colors.j(),
                    style = AppTheme.textStyles.amount
                )
            }
        },
        background = background
    )
}


// ---------- 主体 ----------
@Composable
fun PremiumServiceList(
    premiumService: PremiumService,
    config: PremiumServiceConfig?,
    modifier: Modifier = Modifier,
    maxVisible: Int = 3
) {
    val shape = RoundedCornerShape(4.dp)

    Column(
        modifier = modifier
            .border(
                1.dp,
                Brush.verticalGradient(
                    0f to MaterialTheme.colors.j().withAlpha(0.08f),
                    1f to MaterialTheme.colors.j().withAlpha(0.03f)
                ),
                shape
            )
            .background(
                Brush.verticalGradient(
                    0f to MaterialTheme.colors.j().withAlpha(0.1f),
                    1f to MaterialTheme.colors.j().withAlpha(0.03f)
                ),
                shape
            )
    ) {
        // Added-amount items always come before multiplied ones. A null list counts as empty, and
        // the merged list is rebuilt only when premiumService changes.
        val items by remember(premiumService) {
            mutableStateOf<List<Parcelable>>(
                premiumService.addedAmountItems.orEmpty() + premiumService.multipliedAmountItems.orEmpty()
            )
        }
        // For example, 5 items with maxVisible 3 give collapsible = true, while 3 items give
        // false. With no items, only the title row is drawn.
        val collapsible by rememberSaveable(items.size, maxVisible) { mutableStateOf(items.size > maxVisible) }
        // 默认展开；是否可折叠变化时重置为展开
        var expanded by rememberSaveable(collapsible) { mutableStateOf(true) }

        TitleRow(
            config = config,
            expanded = expanded,
            collapsible = collapsible,
            onToggle = { expanded = !expanded }
        )

        // 折叠时只显示前 maxVisible 项
        val visible by remember(expanded, items) {
            // If 5 items are collapsed with maxVisible 3, subList(0, 3) shows items 0 to 2. When
            // expanded, or when the size is 3 or fewer, the full list is shown. Since expanded
            // resets to true whenever collapsible changes, the list opens expanded.
            mutableStateOf(if (!expanded && items.size > maxVisible) items.subList(0, maxVisible) else items)
        }
        // Rows at even indexes (0, 2, …) get a 60% n() background, which gives alternating
        // stripes. The index counts over the visible list, so the striping restarts from the first
        // item.
        visible.forEachIndexed { index, parcelable ->
            val isEven = index % 2 == 0
            val itemBg =
                if (isEven)
                    MaterialTheme.colors.n().withAlpha(0.6f)
                else Color.Unspecified
            // The when has no else branch, so a Parcelable of any other type produces no row.
            when (parcelable) {
                is PremiumService.AddedAmountItem -> FixedAmountRow(parcelable, itemBg)
                is PremiumService.MultipliedAmountItem -> MultipliedAmountRow(parcelable, itemBg)
            }
        }
    }
}

/**
 * Both paddings are shared by the title row, the toggle and every item row, so changing them
 * changes the spacing of the whole card.
 */
private val horizontalPadding = 12.dp
private val verticalPadding = 12.dp
