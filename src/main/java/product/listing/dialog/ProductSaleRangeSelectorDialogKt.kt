/*
 * Renders a bottom-sheet dialog where a seller picks one sales-range restriction for a product:
 * unrestricted, follower tier, buyer tier, achievement badge or new customers.
 * ProductSaleRangeSelectorDialog wraps ParamSelectContent, which holds the chosen restriction type
 * and one state per restriction kind. Picking a type runs a LaunchedEffect that fills in that
 * kind's value and clears the others. Tier lists are drawn by ColumnOptionsBlock and badges by
 * BadgeOptionsBlock/BadgeItem. Confirm passes all four states out, and any kind not chosen is
 * null. The caller then hides the sheet through setShowToFalse.
 */
package product.listing.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.products.model.ProductParam
import com.netease.huajia.products.model.ProductParamConfig
import com.netease.huajia.products.model.ProductType
import achievement.badge.ui.AchievementBadgeDetailDialog
import app.common.showToast
import app.theme.AppTheme
import app.button2.AppButtonDefaults
import app.button2.AppButton
import app.button2.AppSecondaryButton
import app.button2.AppCheckBoxIcon
import app.button2.AppCheckBox
import app.dialog.BottomSheetDialog
import app.dialog.DialogDimensions
import app.image.Thumbnail
import app.image2.LoadingScene
import app.image2.ImageUrlBuilder
import app.layout.GridLayout
import app.productlisting.ui.body
import app.productlisting.ui.contentAlpha
import com.netease.huajia.R
import app.listing.StringIds
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection
import color.ColorParser
import modifier.paddingDp
import utils.pxToDp
import kotlin.math.roundToInt

/**
 * Entry point of the dialog. The four current values (followParam, buyerParam, badgeDetail,
 * newCustomerEnabled) seed the selection. The four list/config arguments decide which restriction
 * rows appear at all. onConfirmClicked receives the follow value, buyer value, badge and
 * new-customer flag in that order, and each one is null unless it belongs to the chosen
 * restriction.
 */
@Composable
fun ProductSaleRangeSelectorDialog(
    show: Boolean,
    type: ProductType,
    followerLimits: List<ProductParam>,
    buyerLimits: List<ProductParam>,
    badgeLimits: List<AchievementBadgeDetail>,
    newCustomerLimit: ProductParamConfig.NewCustomerLimit?,
    followParam: ProductParam?,
    buyerParam: ProductParam?,
    badgeDetail: AchievementBadgeDetail?,
    newCustomerEnabled: Boolean?,
    onConfirmClicked: (
        ProductParam?,
        ProductParam?,
        AchievementBadgeDetail?,
        Boolean?,
    ) -> Unit,
    setShowToFalse: () -> Unit,
) {
    // Back press and outside taps are both disabled, so the sheet closes only when onDismiss fires
    // or the cancel/confirm buttons call setShowToFalse.
    BottomSheetDialog(
        show = show,
        onDismiss = { setShowToFalse() },
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    ) {
        // The confirm lambda first reports the selection and only then hides the sheet, so the
        // caller's state is updated before show turns false.
        ParamSelectContent(
            sectionTitle = stringResource(StringIds.SELECT_SALE_RANGE),
            followerLimits = followerLimits,
            buyerLimits = buyerLimits,
            badgeLimits = badgeLimits,
            newCustomerLimit = newCustomerLimit,
            followParam = followParam,
            buyerParam = buyerParam,
            badgeDetail = badgeDetail,
            newCustomerEnabled = newCustomerEnabled,
            onBack = { setShowToFalse() },
            onConfirm = { followCheckList, coinCheckList, badgeCheckList, newCustomerParam ->
                onConfirmClicked(followCheckList, coinCheckList, badgeCheckList, newCustomerParam)
                setShowToFalse()
            },
        )
    }
}

/**
 * Shared container for the expanded options under a restriction row. It draws a full-width box
 * inset 16dp on each side, with a 4% onSurface tint and 4dp rounded corners, so the sub-options
 * read as nested under their row.
 */
@Composable
private fun SubOptionsBlock(content: @Composable BoxScope.() -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 0.dp,
            )
            .background(AppTheme.colors.onSurface.copy(alpha = 0.04f), RoundedCornerShape(4.dp)),
    ) {
        content()
    }
}

/**
 * One badge card in the badge grid. Tapping the body calls onClick, which opens the badge detail
 * dialog. Tapping the top-right quarter calls onToggle with the inverted isSelected value. If
 * detail.subjectColor cannot be parsed, the function returns before drawing anything, so that
 * badge leaves an empty grid cell.
 */
@Composable
private fun BadgeItem(
    detail: AchievementBadgeDetail,
    isSelected: Boolean,
    onClick: (AchievementBadgeDetail) -> Unit,
    onToggle: (Boolean) -> Unit,
) {
    val badgeColor = ColorParser.parse(detail.subjectColor) ?: return
    // The card's measured pixel size is kept in state so the checkbox hit area can be sized as a
    // fraction of it. Both values start at 0, so on the first frame that area has zero size until
    // onSizeChanged records the real size and triggers recomposition.
    var parentWidth by remember {
        mutableIntStateOf(0)
    }
    var parentHeight by remember {
        mutableIntStateOf(0)
    }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 120.dp)
                .onSizeChanged {
                    parentWidth = it.width
                    parentHeight = it.height
                }
                .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
                .clickable {
                    onClick(detail)
                },
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val iconSize = 60.dp
            // The image is requested at four times the dp size, in pixels. For the 60dp icon that
            // is 60 * 4 = 240, so ImageUrlBuilder asks for a 240x240 image while Thumbnail draws
            // it at 60dp.
            val iconCompressor = (iconSize.value * 4).roundToInt()
            val iconSrc =
                ImageUrlBuilder.buildUrl(
                    url = detail.iconUrl,
                    width = iconCompressor,
                    height = iconCompressor,
                    scene = LoadingScene.PRODUCT_SALE_LIMIT_SELECTOR_DIALOG,
                )
            Thumbnail(
                url = iconSrc,
                width = iconSize,
                defaultHeight = iconSize,
            )
            Text(
                text = detail.name,
                modifier = Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.contentAlpha.high),
                style = AppTheme.text.body,
            )
            // The level chip appears only when the badge has a level. It is tinted with the parsed
            // subject colour: the text uses the colour itself and the background uses it at 10%
            // alpha.
            if (detail.level != null) {
                Text(
                    text = "Lv.${detail.level}",
                    modifier = Modifier
                        .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp)
                        .background(badgeColor.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 0.dp),
                    color = badgeColor,
                    style = AppTheme.text.caption,
                )
            }
        }
        // 勾选区域占卡片右上角四分之一
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .width(pxToDp(parentWidth) / 4)
                .height(pxToDp(parentHeight) / 4)
                .clickable {
                    onToggle(!isSelected)
                },
        ) {
            // The asymmetric padding (14dp start and bottom, 2dp top and end) pins the check icon
            // into the corner while leaving the rest of the quarter area as extra touch space.
            AppCheckBoxIcon(
                checked = isSelected,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(start = 14.dp, top = 2.dp, end = 2.dp, bottom = 14.dp),
            )
        }
    }
}

/**
 * Grid of badge cards for the BADGE restriction. detail is the currently chosen badge and is
 * matched by id. onClick reports the badge the user checked. showBadge and selectedBadge are local
 * state that drive the read-only detail dialog for whichever card was last tapped.
 */
@Composable
private fun BadgeOptionsBlock(
    badgeLimits: List<AchievementBadgeDetail>,
    detail: AchievementBadgeDetail?,
    onClick: (AchievementBadgeDetail) -> Unit,
) {
    val showBadge = remember {
        mutableStateOf(false)
    }
    val selectedBadge = remember {
        mutableStateOf<AchievementBadgeDetail?>(null)
    }
    SubOptionsBlock {
        Column {
            Text(
                text = "获得该徽章用户可以购买",
                modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.contentAlpha.medium),
                style = AppTheme.text.body,
            )
            // Three columns with 12dp gaps. Items are produced by index into badgeLimits, so
            // itemCount must equal the list size.
            GridLayout(
                modifier = Modifier.paddingDp(12),
                columns = 3,
                itemCount = badgeLimits.size,
                spacing = 12.dp,
            ) { index ->
                val badge = badgeLimits[index]
                // Selection is matched by id rather than by object equality, so a badge instance
                // that differs but has the same id still shows as checked.
                val isSelected = badge.id == detail?.id
                // The card-body callback only opens the detail dialog. The corner-toggle callback
                // forwards the badge itself to onClick, so the toggled boolean is not used here
                // and the parent's badgeState becomes this badge.
                BadgeItem(badge, isSelected, {
                    selectedBadge.value = badge
                    showBadge.value = true
                }, { show ->
                    onClick(badge)
                })
            }
        }
    }
    // The detail dialog is composed only after some card has been tapped. Because selectedBadge is
    // never reset, it stays composed afterwards, and its visibility is then governed by showBadge,
    // which is passed as the state object.
    if (selectedBadge.value != null) {
        AchievementBadgeDetailDialog(
            showBadge,
            false,
            false,
            false,
            selectedBadge.value!!,
        )
    }
}

/**
 * Single-choice list of tier options for the FOLLOW and BUYER restrictions. Each option row and
 * its checkbox report the tapped option through onClick. The parent stores that option and passes
 * it back as param, which moves the check mark.
 */
@Composable
private fun ColumnOptionsBlock(
    list: List<ProductParam>,
    param: ProductParam?,
    onClick: (ProductParam) -> Unit,
) {
    SubOptionsBlock {
        Column(
            Modifier
                .fillMaxWidth(),
        ) {
            // A row is checked when its value equals param.value, so matching is by value rather
            // than by instance. When param is null, no row is checked.
            list.forEach {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onClick(it)
                        }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        it.title,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.contentAlpha.high),
                        style = MaterialTheme.typography.body2,
                    )
                    // The checkbox's own onClicked reports the same item as the row click, so
                    // tapping either the label or the box selects the option.
                    AppCheckBox(
                        checked = (param != null && it.value == param.value),
                        iconPadding = PaddingValues(0.dp),
                        iconSize = 16.dp,
                        onClicked = {
                            onClick(it)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Top-level restriction row with a title, an optional info bubble and a trailing check icon shown
 * only when selected. The whole row is one click target that calls onClick.
 */
@Composable
private fun ParamItem(
    title: String,
    selected: Boolean,
    description: String? = null,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onClick()
            }
            .padding(horizontal = 24.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When not selected, 40dp of end padding is added. This reserves space on the right where
        // no check icon is drawn, so a long title ellipsizes before reaching the row edge.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 0.dp,
                    top = 17.dp,
                    end = (if (selected) 0 else 40).dp,
                    bottom = 17.dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                modifier = Modifier,
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1,
            )
            // The tip icon is composed only when description is non-null. showTip is remembered
            // inside this branch, so it is a separate state per row and is lost if the description
            // later becomes null.
            description?.also {
                val showTip = remember { mutableStateOf(false) }
                Row(
                    Modifier
                        .weight(1f)
                        .height(20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tapping the tip icon sets showTip to true to open the bubble. The bubble
                    // receives the same state object, so it can read the flag and change it.
                    AppBubble(
                        it,
                        showTip,
                        ArrowDirection.TOP_L2R,
                        null,
                        (-6).dp,
                        64.dp,
                    ) {
                        Icon(
                            painterResource(R.drawable.ic_tip),
                            null,
                            Modifier
                                .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                .clickable {
                                    showTip.value = true
                                },
                            tint = Color.Gray,
                        )
                    }
                }
            }
        }
        // The check icon appears only for the selected row, pairing with the end padding above.
        if (selected) {
            Icon(
                painterResource(R.drawable.ic_check),
                null,
                Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
                tint = Color.Gray,
            )
        }
    }
}

/**
 * Body of the dialog. It holds the chosen restriction type plus one state per restriction kind,
 * lists the available restriction rows with the expanded options for the chosen one, and ends with
 * cancel and confirm buttons. onBack and onConfirm may be null, in which case the buttons do
 * nothing.
 */
@Composable
private fun ParamSelectContent(
    sectionTitle: String,
    description: String? = null,
    followerLimits: List<ProductParam>,
    buyerLimits: List<ProductParam>,
    badgeLimits: List<AchievementBadgeDetail>,
    newCustomerLimit: ProductParamConfig.NewCustomerLimit?,
    followParam: ProductParam?,
    buyerParam: ProductParam?,
    badgeDetail: AchievementBadgeDetail?,
    newCustomerEnabled: Boolean?,
    onBack: (() -> Unit)? = null,
    onConfirm: ((ProductParam?, ProductParam?, AchievementBadgeDetail?, Boolean?) -> Unit)? = null,
) {
    val ctx = LocalContext.current
    // 根据 param 或 badgeDetail 等参数来计算初始状态
    // 用 state 管理当前选择的销售范围类型，交互后需要响应变化
    val selectedType = remember {
        mutableStateOf(
            when {
                followParam != null -> CustomerLimitType.FOLLOW
                buyerParam != null -> CustomerLimitType.BUYER
                badgeDetail != null -> CustomerLimitType.BADGE
                newCustomerEnabled != null -> CustomerLimitType.NEW_CUSTOMER
                else -> CustomerLimitType.NOT_LIMITED
            },
        )
    }
    // Each kind's state is keyed on its incoming argument. If the caller passes a new value, that
    // state is recreated from it, but selectedType is not.
    val followState = remember(followParam) { mutableStateOf(followParam) }
    val buyerState = remember(buyerParam) { mutableStateOf(buyerParam) }
    val badgeState = remember(badgeDetail) { mutableStateOf(badgeDetail) }
    val newCustomerState = remember(newCustomerEnabled) { mutableStateOf(newCustomerEnabled) }

    // 切换类型时清除其他类型的选择
    LaunchedEffect(selectedType.value) {
        when (selectedType.value) {
            CustomerLimitType.NOT_LIMITED -> {
                followState.value = null
                buyerState.value = null
                badgeState.value = null
                newCustomerState.value = null
            }
            CustomerLimitType.FOLLOW -> {
                // Choosing FOLLOW restores the caller's value if there is one, otherwise the first
                // tier. The FOLLOW row is offered only when followerLimits is non-empty, so that
                // index exists for this path. The same reasoning covers the BUYER branch below.
                followState.value = followParam ?: followerLimits[0]
                buyerState.value = null
                badgeState.value = null
                newCustomerState.value = null
            }
            CustomerLimitType.BUYER -> {
                followState.value = null
                buyerState.value = buyerParam ?: buyerLimits[0]
                badgeState.value = null
                newCustomerState.value = null
            }
            CustomerLimitType.BADGE -> {
                followState.value = null
                buyerState.value = null
                // Unlike the tier branches, BADGE does not pick a default. It restores only the
                // caller's badge, which may be null; confirm checks for that case.
                badgeState.value = badgeDetail
                newCustomerState.value = null
            }
            // newCustomerState is deliberately left alone here, because the row's click handler
            // has already set it to true when it switched to this type.
            CustomerLimitType.NEW_CUSTOMER -> {
                followState.value = null
                buyerState.value = null
                badgeState.value = null
            }
        }
    }

    Column(
        modifier =
            Modifier
                .padding(top = 8.dp, bottom = DialogDimensions.bottomSpacing)
                .height(IntrinsicSize.Min),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = sectionTitle,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.contentAlpha.medium),
                style = MaterialTheme.typography.body2,
            )
            if (!description.isNullOrBlank()) {
                Text(
                    text = description,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.error,
                    style = AppTheme.text.body,
                )
            }
        }
        // This Column takes the remaining height through weight and scrolls, so long option lists
        // scroll while the title stays above and the buttons stay below.
        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp)
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            // Rows follow the declaration order of CustomerLimitType. Each row other than
            // NOT_LIMITED appears only when its data exists: a non-empty list for FOLLOW, BUYER
            // and BADGE, and a non-null config for NEW_CUSTOMER.
            CustomerLimitType.values().forEach {
                when (it) {
                    CustomerLimitType.NOT_LIMITED -> {
                        ParamItem(
                            title = it.title,
                            selected = (selectedType.value == CustomerLimitType.NOT_LIMITED),
                        ) {
                            selectedType.value = CustomerLimitType.NOT_LIMITED
                        }
                    }

                    CustomerLimitType.FOLLOW -> {
                        if (followerLimits.isNotEmpty()) {
                            ParamItem(
                                title = it.title,
                                selected = (selectedType.value == CustomerLimitType.FOLLOW),
                            ) {
                                selectedType.value = CustomerLimitType.FOLLOW
                            }
                            // The option list expands only under the currently chosen type, and
                            // tapping an option replaces that kind's state.
                            if (selectedType.value == CustomerLimitType.FOLLOW) {
                                ColumnOptionsBlock(followerLimits, followState.value) { clickedItem ->
                                    followState.value = clickedItem
                                }
                            }
                        }
                    }

                    CustomerLimitType.BUYER -> {
                        if (buyerLimits.isNotEmpty()) {
                            ParamItem(
                                title = it.title,
                                selected = (selectedType.value == CustomerLimitType.BUYER),
                            ) {
                                selectedType.value = CustomerLimitType.BUYER
                            }
                            if (selectedType.value == CustomerLimitType.BUYER) {
                                ColumnOptionsBlock(buyerLimits, buyerState.value) { clickedItem ->
                                    buyerState.value = clickedItem
                                }
                            }
                        }
                    }

                    CustomerLimitType.BADGE -> {
                        if (badgeLimits.isNotEmpty()) {
                            ParamItem(
                                title = it.title,
                                selected = (selectedType.value == CustomerLimitType.BADGE),
                            ) {
                                selectedType.value = CustomerLimitType.BADGE
                            }
                            if (selectedType.value == CustomerLimitType.BADGE) {
                                BadgeOptionsBlock(badgeLimits, badgeState.value) { clickedItem ->
                                    badgeState.value = clickedItem
                                }
                            }
                        }
                    }
                    CustomerLimitType.NEW_CUSTOMER -> {
                        if (newCustomerLimit != null) {
                            ParamItem(
                                title = it.title,
                                description = newCustomerLimit.tip,
                                selected = (selectedType.value == CustomerLimitType.NEW_CUSTOMER),
                                onClick = {
                                    newCustomerState.value = true
                                    selectedType.value = CustomerLimitType.NEW_CUSTOMER
                                },
                            )
                        }
                    }
                }
            }
        }
        Divider()
        // 取消与确认按钮
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
        ) {
            // Cancel calls onBack without reporting anything. In this dialog that only hides the
            // sheet, so the caller keeps its previous values.
            AppSecondaryButton(
                onClick = {
                    onBack?.invoke()
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentPadding = AppButtonDefaults.contentPadding,
            ) {
                Text("取消")
            }
            AppButton(
                shape = MaterialTheme.shapes.medium,
                modifier = Modifier.weight(1f),
                contentPadding = AppButtonDefaults.contentPadding,
                onClick = onClick@{
                    // 检查徽章等级限制是否已选中
                    when (selectedType.value) {
                        CustomerLimitType.NOT_LIMITED -> {
                            // 公开，无需检查额外参数
                        }
                        CustomerLimitType.FOLLOW -> {
                            // 关注限制，followState 已设置
                        }
                        CustomerLimitType.BUYER -> {
                            // 买家限制，buyerState 已设置
                        }
                        CustomerLimitType.BADGE -> {
                            if (badgeState.value == null) {
                                showToast(ctx, "请选择徽章等级限制")
                                return@onClick
                            }
                        }
                        CustomerLimitType.NEW_CUSTOMER -> {
                        }
                    }
                    // The four states are passed in a fixed order that must match onConfirm's
                    // parameters. For NOT_LIMITED, all four are null.
                    onConfirm?.invoke(
                        followState.value,
                        buyerState.value,
                        badgeState.value,
                        newCustomerState.value,
                    )
                },
            ) {
                Text("确定")
            }
        }
    }
}
