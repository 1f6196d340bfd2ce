package app.pricebreakdown

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.badge2.AppBadgePrimarySmall
import app.common.formatCurrencyValue
import ui.countingmode.CountingMode
import app.image.Avatar
import app.image.AppImage
import app.interaction.clickableHuajia
import app.layout.OneRowWithFixedTrailLayout
import productorders.OrderCountdownInfo
import productorders.PremiumServiceRouterInfo
import com.netease.huajia.R
import app.orders.buyerguide.RemarkAndStarBar
import app.price.PriceFormatter
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag

/**
 * Shared by the placeholder Spacer in the user row and the overlaid Avatar, so both stay the same
 * size when this value changes.
 */
private val AvatarSize = 24.dp

/**
 * Draws one caption line: the title in secondary onSurface, and, when time is non-null, the time
 * in the secondary colour 4dp after it. Row sits 4dp below the previous line.
 */
@Composable
private fun DeadlineTimeInfoForGeneralProduct(title: String, time: String?) {
    Row(
        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption,
        )
        // A null time leaves the title alone on the line with no gap after it.
        if (time != null) {
            Text(
                text = time,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.caption,
            )
        }
    }
}

@Composable
fun ProductOrderListItem(
    isHighlighted: Boolean,
    title: String?,
    user: BasicUser,
    product: ProductForOrder,
    deliveryTimeText: String,
    countDowdMode: CountingMode?,
    timeHint: String?,
    amount: Long?,
    showRemarkAndStar: Boolean,
    actionHint: String? = null,
    canViewProgress: Boolean = false,
    deliveryStage: DeliveryStage?,
    premiumService: PremiumService? = null,
    deadline: Long? = null,
    titleColor: Color = MaterialTheme.colors.primary,
    badge: @Composable (RowScope.() -> Unit)? = null,
    deadlineTimeText: String? = null,
    bottomActionContent: @Composable (ColumnScope.() -> Unit)? = null,
    copyRightStatus: Boolean = false,
    premiumServiceItemOnClick: () -> Unit = {},
    userInfoItemOnClick: ((String) -> Unit)? = null,
    maxLines: Int = 1,
    subAction1: () -> Unit = {},
    subAction2: () -> Unit = {},
    onItemClicked: () -> Unit,
) {
    // The order of the children matters. The Column is drawn first and the Avatar second, so the
    // Avatar is layered over the card.
    Box {
        // background and clickable come before padding, so the surface colour and the click area
        // span the full width, including the 12dp side padding.
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .clickable(onClick = onItemClicked)
                    .padding(horizontal = 12.dp, vertical = 0.dp)
        ) {
            OneRowWithFixedTrailLayout(
                modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                contentStart = {
                    Row(
                        modifier =
                            Modifier.align(Alignment.CenterStart)
                                .then(
                                    if (userInfoItemOnClick != null) {
                                        // The row gets its own click only when userInfoItemOnClick
                                        // is supplied. It passes user.uid to that handler.
                                        // Otherwise the row gets a plain Modifier, and a tap falls
                                        // through to onItemClicked.
                                        Modifier.clickableHuajia("订单卡片-用户信息") {
                                            userInfoItemOnClick(user.uid)
                                        }
                                    } else {
                                        Modifier
                                    }
                                ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Reserves the place of the avatar drawn on top of the card
                        Spacer(modifier = Modifier.size(AvatarSize))
                        UserName(
                            user,
                            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                            Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.text.body2,
                        )
                        // Uses the same condition as the click modifier above, so the arrow shows
                        // only when the user row can actually be tapped.
                        if (userInfoItemOnClick != null) {
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_right),
                                contentDescription = null,
                                modifier = Modifier.size(10.dp),
                                tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            )
                        }
                    }
                },
                contentStartTrail = {},
                contentEnd = {
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (copyRightStatus) {
                            AppBadgePrimarySmall(
                                Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                            )
                        }
                        if (badge != null) {
                            badge.invoke(this)
                        } else if (title != null) {
                            Text(
                                text = title,
                                color = titleColor,
                                maxLines = 1,
                                style = AppTheme.text.body2,
                            )
                        }
                    }
                },
            )
            Row(
                modifier =
                    Modifier.fillMaxWidth()
                        .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 12.dp)
            ) {
                // Used both as the cover's width and height and as the minimum height of the text
                // column beside it.
                val coverSize = 80.dp
                // ProductTypeTag is placed in the same Box as the cover, so it is stacked over the
                // image.
                Box(modifier = Modifier.align(Alignment.Top)) {
                    AppImage(null, url = product.coverImage.url, width = coverSize, height = coverSize)
                    ProductTypeTag(product.type)
                }
                // weight(1f) takes the width the cover leaves. heightIn(min = coverSize) together
                // with SpaceBetween pushes the price Row to the bottom. With short text the price
                // therefore lines up with the bottom of the 80dp cover.
                Column(
                    modifier =
                        Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .weight(1f)
                            .heightIn(min = coverSize),
                    verticalArrangement = Arrangement.SpaceBetween,
                ) {
                    Column {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            ProductAttributeTag(product.productAttributeTag)
                            // maxLines is the only caller control over name wrapping. It defaults
                            // to 1 and ellipsizes past that.
                            Text(
                                text = product.name,
                                color = MaterialTheme.colors.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = maxLines,
                                style = AppTheme.text.subtitle1,
                            )
                        }
                        if (deliveryStage != null) {
                            // The stage name is formatted through the string resource, and a
                            // non-null payPercentage is appended in full-width parentheses. For
                            // example, payPercentage 30 adds "（30%）". A null percentage adds
                            // nothing.
                            val stageText =
                                buildString {
                                    append(stringResource(R.string.delivery_stage_name, deliveryStage.name))
                                    deliveryStage.payPercentage?.let { append("（$it%）") }
                                }
                            Text(
                                text = stageText,
                                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTheme.text.caption,
                            )
                        }
                        // COUNTING gets the error colour at 40% alpha, and PAUSED and null share
                        // the placeholder grey. The when has no else branch, so it must cover
                        // every CountingMode value. A new value therefore needs a branch here and
                        // in the text colour below.
                        val countdownBackground =
                            when (countDowdMode) {
                                CountingMode.COUNTING -> MaterialTheme.colors.error.copy(alpha = 0.4f)
                                CountingMode.PAUSED,
                                null -> MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)
                            }
                        val countdownTextColor =
                            when (countDowdMode) {
                                CountingMode.COUNTING -> MaterialTheme.colors.error
                                CountingMode.PAUSED,
                                null -> MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                            }
                        // The countdown is always composed, whatever the mode or timeHint. Its
                        // arguments are positional, so their order must follow
                        // OrderCountdownInfo's parameters.
                        OrderCountdownInfo(
                            countDowdMode,
                            timeHint,
                            countdownBackground,
                            true,
                            countdownTextColor,
                            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            Modifier.padding(top = 4.dp),
                        )
                        // The delivery-time line appears only when timeHint is null, empty or
                        // whitespace-only. For example, timeHint " " counts as blank and shows
                        // deliveryTimeText, followed by deadlineTimeText if present.
                        if (timeHint.isNullOrBlank()) {
                            DeadlineTimeInfoForGeneralProduct(deliveryTimeText, deadlineTimeText)
                        }
                        // Only null is checked here. The content of premiumService is not read,
                        // and taps go to premiumServiceItemOnClick.
                        if (premiumService != null) {
                            PremiumServiceRouterInfo(premiumServiceItemOnClick, Modifier.padding(top = 4.dp))
                        }
                    }
                    // A null amount hides the whole price Row. An amount of 0 still shows the
                    // symbol and the formatted value.
                    if (amount != null) {
                        Row(
                            modifier =
                                Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
                                    .align(Alignment.End),
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            // isHighlighted is read only here, where it selects the currency
                            // symbol.
                            Text(
                                text = PriceFormatter.currencySymbol(isHighlighted),
                                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 2.dp),
                                color = MaterialTheme.colors.onSurface,
                                style = AppTheme.text.body2,
                            )
                            Text(
                                text = formatCurrencyValue(amount),
                                color = MaterialTheme.colors.onSurface,
                                style = AppTheme.text.h6,
                            )
                        }
                    }
                }
            }
            // deadline is multiplied by 1000 before formatting, so 90 becomes 90000. The deadline
            // suffix resource is then appended to the relative time.
            if (deadline != null) {
                Text(
                    text =
                        TimeFormatter.formatRelativeTime(deadline * 1000) + stringResource(R.string.deadline_suffix),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    style = AppTheme.text.body2,
                )
            }
            // FilledWeakSpacer is drawn only when there is bottom content, and it separates that
            // content from the product block. The content runs in this Column's scope.
            if (bottomActionContent != null) {
                FilledWeakSpacer()
                bottomActionContent.invoke(this)
            }
            // The bar receives actionHint, canViewProgress and the two sub-action lambdas
            // unchanged. Its 12dp bottom padding closes the card.
            if (showRemarkAndStar) {
                RemarkAndStarBar(
                    actionHint,
                    canViewProgress,
                    Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp),
                    subAction1,
                    subAction2,
                )
            }
        }
        // The avatar is drawn over the card, above the space kept for it in the user row
        Avatar(
            user.avatar,
            AvatarSize,
            if (userInfoItemOnClick != null) {
                // Uses the same handler and the same uid as the user row, so tapping the avatar or
                // the name behaves the same way.
                Modifier.clickableHuajia("订单卡片-用户信息") { userInfoItemOnClick(user.uid) }
            } else {
                Modifier
            },
            spacePadding = PaddingValues(start = 12.dp, top = 12.dp),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )
    }
}
