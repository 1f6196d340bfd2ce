package invite

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import badge.BadgeDetailDialog
import badge.BadgeItem
import app.button2.AppButton
import app.button2.AppButtonDefaults
import app.button2.AppCheckBox
import app.button2.AppSecondaryButton
import clickext.clickableWithLabel
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.project_invite.model.CustomBuyerTag
import com.netease.huajia.projects.model.ProjectConfigOption
import commonres.R as CommonR
import composeext.paddingAll
import compose.withAlpha
import dialog.BottomSheetDefaults
import app.dialog.BottomSheetDialog
import divider.AppDivider
import app.layout.GridLayout
import app.invite.BuyerTagOption
import invitemodel.WhitelistSettingState
import inviteres.R
import app.theme.AppTheme
import theme.appShapes
import tooltip.Tooltip
import tooltip.TooltipDirection

// Order in which the whitelist parameters are listed.
private val allParamTypes = listOf(
    InviteTagType.NOT_SELECTED,
    InviteTagType.NEW_CUSTOMER,
    InviteTagType.FOLLOW,
    InviteTagType.BUYER_TAG,
    InviteTagType.BUYER_COOPERATED_AMOUNT,
    InviteTagType.BADGE,
    InviteTagType.CUSTOM_USER_TAG,
)

@Composable
fun InvitationDemanderWhitelistSelectorDialog(
    show: Boolean,
    whitelistSettingState: WhitelistSettingState,
    optionsData: WhitelistSettingState.OptionsData,
    selectedData: WhitelistSettingState.WhitelistSelection,
    onCreateBuyerTagClicked: () -> Unit,
    onCreateNewCustomTagClicked: () -> Unit,
    onConfirmClicked: (WhitelistSettingState.WhitelistSelection) -> Unit,
    setShowToFalse: () -> Unit,
    onUserTagMoreClicked: (CustomBuyerTag) -> Unit,
) {
    BottomSheetDialog(
        show,
        setShowToFalse,
        onCloseClicked = { setShowToFalse() },
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    ) {
        ParamSelectContent(
            title = stringResource(R.string.whitelist_selector_title),
            optionsData = optionsData,
            selectedData = selectedData,
            onCreateBuyerTagClicked = onCreateBuyerTagClicked,
            onCreateNewCustomTagClicked = onCreateNewCustomTagClicked,
            onCancelClicked = { setShowToFalse() },
            onConfirmClicked = {
                onConfirmClicked(it)
                setShowToFalse()
            },
            onUserTagMoreClicked = {
                onUserTagMoreClicked(it)
                setShowToFalse()
            },
            whitelistSettingState = whitelistSettingState,
        )
    }
}

@Composable
private fun ParamSelectContent(
    title: String,
    subtitle: String? = null,
    optionsData: WhitelistSettingState.OptionsData,
    selectedData: WhitelistSettingState.WhitelistSelection,
    onCreateBuyerTagClicked: () -> Unit,
    onCreateNewCustomTagClicked: () -> Unit,
    onCancelClicked: (() -> Unit)? = null,
    onConfirmClicked: (WhitelistSettingState.WhitelistSelection) -> Unit,
    onUserTagMoreClicked: (CustomBuyerTag) -> Unit,
    whitelistSettingState: WhitelistSettingState,
) {
    val context: Context = LocalContext.current
    var selection by remember { mutableStateOf(selectedData) }
    var expandedType by remember { mutableStateOf<InviteTagType?>(null) }
    val paramTypes = remember(whitelistSettingState.isCustomUserTagEnabled.value) {
        if (whitelistSettingState.isCustomUserTagEnabled.value) {
            allParamTypes
        } else {
            allParamTypes.filter { it != InviteTagType.CUSTOM_USER_TAG }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxHeight(0.95f)
            .padding(top = 8.dp, bottom = BottomSheetDefaults.bottomPadding),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.title),
                style = MaterialTheme.typography.body2,
            )
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.typography.caption,
                )
            }
        }

        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp)
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            for (type in paramTypes) {
                when (type) {
                    InviteTagType.NOT_SELECTED -> {
                        ParamItem(
                            title = stringResource(type.titleRes),
                            subtitle = null,
                            selected = selection.isNotSelected,
                            onClick = {
                                expandedType = type
                                selection = selection.copy(
                                    followOption = null,
                                    buyerTags = emptyList(),
                                    cooperatedAmountOption = null,
                                    badge = null,
                                    isNewCustomer = false,
                                    customUserTags = emptyList(),
                                )
                            },
                        )
                    }

                    InviteTagType.FOLLOW -> {
                        val options = optionsData.followOptions
                        val selectedOption = selection.followOption
                        if (options.isNotEmpty()) {
                            ParamItem(
                                title = stringResource(type.titleRes),
                                subtitle = selectedOption?.label,
                                selected = selectedOption != null,
                                onClick = {
                                    expandedType = type
                                    if (selectedOption == null) {
                                        val current = selection
                                        selection = current.copy(
                                            followOption = options.firstOrNull { it.isDefault == true },
                                        )
                                    }
                                },
                            )
                            if (expandedType == type) {
                                ColumnOptionsBlock(options, selectedOption) { clickedItem ->
                                    selection = if (selectedOption?.id == clickedItem.id) {
                                        selection.copy(followOption = null)
                                    } else {
                                        selection.copy(followOption = clickedItem)
                                    }
                                }
                            }
                        }
                    }

                    InviteTagType.BUYER_TAG -> {
                        val buyerTags = optionsData.buyerTags
                        val selectedTags = selection.buyerTags
                        val itemTitle = stringResource(type.titleRes)
                        val itemSubtitle = if (buyerTags.isEmpty()) {
                            stringResource(R.string.no_option)
                        } else {
                            selectedTags.joinToString("") { it.name }
                        }
                        ParamItem(
                            title = itemTitle,
                            subtitle = itemSubtitle,
                            selected = buyerTags.isNotEmpty() && selectedTags.isNotEmpty(),
                            onClick = { expandedType = type },
                        )
                        if (expandedType == type) {
                            BuyerTagOptionsBlock(buyerTags, selectedTags, onCreateBuyerTagClicked) { clickedItem ->
                                val existing = selectedTags.firstOrNull { it.id == clickedItem.id }
                                val newTags = selection.buyerTags.toMutableList()
                                if (existing != null) {
                                    newTags.remove(existing)
                                } else {
                                    newTags.add(clickedItem)
                                }
                                selection = selection.copy(buyerTags = newTags)
                            }
                        }
                    }

                    InviteTagType.BUYER_COOPERATED_AMOUNT -> {
                        val options = optionsData.cooperatedAmountOptions
                        val selectedOption = selection.cooperatedAmountOption
                        if (options.isNotEmpty()) {
                            ParamItem(
                                title = stringResource(type.titleRes),
                                subtitle = selectedOption?.label,
                                selected = selectedOption != null,
                                onClick = {
                                    expandedType = type
                                    if (selectedOption == null) {
                                        val current = selection
                                        selection = current.copy(
                                            cooperatedAmountOption = options.firstOrNull { it.isDefault == true },
                                        )
                                    }
                                },
                            )
                            if (expandedType == type) {
                                ColumnOptionsBlock(options, selectedOption) { clickedItem ->
                                    selection = if (selectedOption?.id == clickedItem.id) {
                                        selection.copy(cooperatedAmountOption = null)
                                    } else {
                                        selection.copy(cooperatedAmountOption = clickedItem)
                                    }
                                }
                            }
                        }
                    }

                    InviteTagType.BADGE -> {
                        val badges = optionsData.badges
                        val selectedBadge = selection.badge
                        if (badges.isNotEmpty()) {
                            ParamItem(
                                title = stringResource(type.titleRes),
                                subtitle = selection.badgeDisplayText(context),
                                selected = selectedBadge != null,
                                onClick = { expandedType = type },
                            )
                            if (expandedType == type) {
                                BadgeOptionsBlock(badges, selectedBadge) { clickedItem ->
                                    selection = if (selectedBadge?.id == clickedItem.id) {
                                        selection.copy(badge = null)
                                    } else {
                                        selection.copy(badge = clickedItem)
                                    }
                                }
                            }
                        }
                    }

                    InviteTagType.NEW_CUSTOMER -> {
                        val newCustomerOption = optionsData.newCustomer
                        if (newCustomerOption != null) {
                            val isNewCustomer = selection.isNewCustomer
                            ParamItem(
                                title = stringResource(type.titleRes),
                                subtitle = null,
                                selected = isNewCustomer,
                                tips = newCustomerOption.tips,
                                onClick = {
                                    expandedType = type
                                    selection = selection.copy(isNewCustomer = !isNewCustomer)
                                },
                            )
                        }
                    }

                    InviteTagType.CUSTOM_USER_TAG -> {
                        val customTags = optionsData.customBuyerTags ?: emptyList()
                        val selectedCustomTags = selection.customUserTags ?: emptyList()
                        val itemTitle = stringResource(type.titleRes)
                        val itemSubtitle = if (customTags.isEmpty()) {
                            stringResource(R.string.no_option)
                        } else {
                            selectedCustomTags.joinToString("") { it.name }
                        }
                        ParamItem(
                            title = itemTitle,
                            subtitle = itemSubtitle,
                            selected = customTags.isNotEmpty() && selectedCustomTags.isNotEmpty(),
                            onClick = { expandedType = type },
                        )
                        if (expandedType == type) {
                            // New tags may be created only below the configured maximum.
                            val canCreateMore =
                                customTags.size < (whitelistSettingState.maxCustomTagCount ?: Int.MAX_VALUE)
                            CustomUserTagOptionsBlock(
                                tags = customTags,
                                canCreateMore = canCreateMore,
                                selectedTags = selectedCustomTags,
                                onMoreClicked = onUserTagMoreClicked,
                                onTagClicked = { clickedItem ->
                                    val newTags = selectedCustomTags.toMutableList()
                                    if (newTags.contains(clickedItem)) {
                                        newTags.remove(clickedItem)
                                    } else {
                                        newTags.add(clickedItem)
                                    }
                                    selection = selection.copy(customUserTags = newTags)
                                },
                                onCreateClicked = onCreateNewCustomTagClicked,
                            )
                        }
                    }
                }
            }
        }

        AppDivider()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
        ) {
            AppSecondaryButton(
                { onCancelClicked?.invoke() },
                Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                shape = appShapes.button,
                contentPadding = AppButtonDefaults.contentPadding,
            ) {
                Text(text = stringResource(R.string.cancel))
            }
            AppButton(
                appShapes.button,
                Modifier.weight(1f),
                contentPadding = AppButtonDefaults.contentPadding,
                onClick = { onConfirmClicked(selection) },
            ) {
                Text(text = stringResource(R.string.confirm))
            }
        }
    }
}

@Composable
private fun ParamItem(
    title: String,
    subtitle: String?,
    selected: Boolean,
    tips: String? = null,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, top = 17.dp, end = 0.dp, bottom = 17.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier,
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1,
            )
            if (tips != null) {
                val showTips = remember { mutableStateOf(false) }
                Tooltip(tips, showTips, TooltipDirection.TOP_L2R, null, (-6).dp, 64.dp) {
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_tips),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .clickableWithLabel("") { showTips.value = true },
                        tint = Color.Unspecified,
                    )
                }
            }
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .weight(1f),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.hint),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
            }
        }
        if (selected) {
            Icon(
                painter = painterResource(CommonR.drawable.ic_selected),
                contentDescription = null,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                tint = Color.Unspecified,
            )
        }
    }
}

@Composable
private fun SubOptionsBlock(content: @Composable BoxScope.() -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .background(AppTheme.colors.neutral.container, RoundedCornerShape(4.dp)),
    ) {
        content()
    }
}

@Composable
private fun ColumnOptionsBlock(
    options: List<ProjectConfigOption>,
    selectedOption: ProjectConfigOption?,
    onOptionClicked: (ProjectConfigOption) -> Unit,
) {
    SubOptionsBlock {
        Column(modifier = Modifier.fillMaxWidth()) {
            options.forEach { option ->
                BaseCheckBoxItem(
                    text = option.label,
                    count = null,
                    checked = option.id == selectedOption?.id,
                    onClick = { onOptionClicked(option) },
                )
            }
        }
    }
}

@Composable
private fun CustomUserTagOptionsBlock(
    tags: List<CustomBuyerTag>?,
    canCreateMore: Boolean,
    selectedTags: List<CustomBuyerTag>?,
    onMoreClicked: (CustomBuyerTag) -> Unit,
    onTagClicked: (CustomBuyerTag) -> Unit,
    onCreateClicked: () -> Unit,
) {
    SubOptionsBlock {
        Column(modifier = Modifier.fillMaxWidth()) {
            val labelStyle = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.label),
            )
            tags?.forEach { tag ->
                BaseCheckBoxItem(
                    text = tag.name,
                    count = tag.count,
                    checked = selectedTags?.any { it.id == tag.id } == true,
                    onClick = { onTagClicked(tag) },
                    onMoreClicked = { onMoreClicked(tag) },
                )
            }
            if (canCreateMore) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableWithLabel("") { onCreateClicked() }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.create_custom_tag),
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = labelStyle,
                    )
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_arrow_right),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                }
            }
        }
    }
}

@Composable
private fun BuyerTagOptionsBlock(
    options: List<BuyerTagOption>,
    selectedTags: List<BuyerTagOption>,
    onCreateBuyerTagClicked: () -> Unit,
    onTagClicked: (BuyerTagOption) -> Unit,
) {
    SubOptionsBlock {
        if (options.isEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableWithLabel("", onClick = onCreateBuyerTagClicked)
                    .paddingAll(16),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.create_buyer_tag),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.label),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
                Icon(
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = AppTheme.colors.neutral.icon,
                )
            }
        } else {
            Column(modifier = Modifier.fillMaxWidth()) {
                options.forEach { option ->
                    BaseCheckBoxItem(
                        text = option.name,
                        count = option.count,
                        checked = selectedTags.any { it.id == option.id },
                        onClick = { onTagClicked(option) },
                    )
                }
            }
        }
    }
}

@Composable
private fun BadgeOptionsBlock(
    badges: List<AchievementBadgeDetail>,
    selectedBadge: AchievementBadgeDetail?,
    onBadgeClicked: (AchievementBadgeDetail) -> Unit,
) {
    val context = LocalContext.current
    val showDetailDialog = remember { mutableStateOf(false) }
    val detailBadge = remember { mutableStateOf<AchievementBadgeDetail?>(null) }
    SubOptionsBlock {
        Column {
            Text(
                text = context.getString(R.string.badge_options_title),
                modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.title),
                style = AppTheme.typography.caption,
            )
            GridLayout(Modifier.paddingAll(12), 3, badges.size, 12.dp) { index ->
                val badge = badges[index]
                BadgeItem(
                    badge,
                    badge.id == selectedBadge?.id,
                    { onBadgeClicked(badge) },
                    onBadgeClick = {
                        detailBadge.value = badge
                        showDetailDialog.value = true
                    },
                )
            }
        }
    }
    if (detailBadge.value != null) {
        BadgeDetailDialog(showDetailDialog, false, false, false, detailBadge.value!!)
    }
}

@Composable
private fun BaseCheckBoxItem(
    text: String,
    count: Int?,
    checked: Boolean,
    onClick: () -> Unit,
    onMoreClicked: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableWithLabel("") { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppCheckBox(
            checked,
            Modifier.clickableWithLabel("") { onClick() },
            size = 16.dp,
            color = Color.Unspecified,
        )
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = 6.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.label),
            ),
        )
        if (count != null) {
            Text(
                text = "$count" + stringResource(R.string.people_count_unit),
                modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.hint),
                style = AppTheme.typography.caption,
            )
        }
        if (onMoreClicked != null) {
            Icon(
                painter = painterResource(R.drawable.ic_more),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .clickableWithLabel("") { onMoreClicked() }
                    .padding(start = 3.dp, top = 3.dp, end = 0.dp, bottom = 3.dp),
                tint = Color.Unspecified,
            )
        }
    }
}
