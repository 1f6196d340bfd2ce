/*
 * Shows a bottom sheet where the user picks which demanders an invitation is limited to: follow
 * status, buyer tags, cooperated amount, badge, new-customer status and custom user tags. The
 * public dialog wraps ParamSelectContent. That function copies the incoming SelectedData into
 * local state, lets each row's handlers edit that copy through copy calls, and hands it out only
 * when Confirm is tapped. A single expandedType value decides which row's option block is open, so
 * opening one row closes the others. Apart from the badge detail popup, the option blocks keep no
 * state: they render the lists they get and report clicks back to ParamSelectContent, which
 * decides how the selection changes.
 */
package invite

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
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
import achievement.badge.ui.AchievementBadgeDetailDialog as BadgeDetailDialog
import app.button2.AppButton
import app.button2.AppButtonDefaults
import app.button2.AppCheckBox
import app.button2.AppSecondaryButton
import app.interaction.clickableHuajia as clickableWithLabel
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.project_invite.model.CustomBuyerTag
import com.netease.huajia.projects.model.ProjectConfigOption
import com.netease.huajia.R as CommonR
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import dialog.BottomSheetDialogDefaults as BottomSheetDefaults
import app.dialog.BottomSheetDialog
import app.ui.divider.ListDivider as AppDivider
import app.layout.GridLayout
import app.image.Thumbnail
import app.invite.BuyerTagOption
import app.invite.InvitationOptionsState as WhitelistSettingState
import app.invite.ui.InviteTagType
import com.netease.huajia.R
import app.theme.AppTheme
import popup.PopupDirection as TooltipDirection
import popup.TipsPopup as Tooltip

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

/**
 * Entry point that puts the selector inside a bottom sheet. Confirm, Cancel and a custom tag's
 * more icon each also call setShowToFalse after the caller's callback has run, so each of them
 * closes the sheet. The two create callbacks are passed through without closing it.
 * whitelistSettingState supplies the showAll flag and the custom tag limit, optionsData lists what
 * can be chosen, and selectedData is the starting choice.
 */
@Composable
fun InvitationDemanderWhitelistSelectorDialog(
    show: Boolean,
    whitelistSettingState: WhitelistSettingState,
    optionsData: WhitelistSettingState.OptionsData,
    selectedData: WhitelistSettingState.SelectedData,
    onCreateBuyerTagClicked: () -> Unit,
    onCreateNewCustomTagClicked: () -> Unit,
    onConfirmClicked: (WhitelistSettingState.SelectedData) -> Unit,
    setShowToFalse: () -> Unit,
    onUserTagMoreClicked: (CustomBuyerTag) -> Unit,
) {
    // Passes false for dismissOnBackPress and dismissOnClickOutside; within this file the sheet is
    // closed only by calls to setShowToFalse.
    BottomSheetDialog(
        show,
        setShowToFalse,
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    ) {
        // Confirm passes the edited selection out before closing; a custom tag's more action
        // likewise reports the tag first and then closes the sheet.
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

/**
 * Builds the sheet body: a title row, a scrolling list of parameter rows with their expandable
 * option blocks, a divider and the Cancel/Confirm buttons. Edits go to the local selection only.
 * onConfirmClicked receives the current copy, and cancelling drops it. subtitle is shown next to
 * the title only when it is not blank.
 */
@Composable
private fun ParamSelectContent(
    title: String,
    subtitle: String? = null,
    optionsData: WhitelistSettingState.OptionsData,
    selectedData: WhitelistSettingState.SelectedData,
    onCreateBuyerTagClicked: () -> Unit,
    onCreateNewCustomTagClicked: () -> Unit,
    onCancelClicked: (() -> Unit)? = null,
    onConfirmClicked: (WhitelistSettingState.SelectedData) -> Unit,
    onUserTagMoreClicked: (CustomBuyerTag) -> Unit,
    whitelistSettingState: WhitelistSettingState,
) {
    // Needed by formatBadge to build the badge row's subtitle text.
    val context: Context = LocalContext.current
    // Working copy of the choice. remember has no key, so it is seeded from selectedData on first
    // composition only; a new selectedData passed while this content stays composed does not
    // replace the user's edits.
    var selection by remember { mutableStateOf(selectedData) }
    // Row whose option block is open; null means none. Every row click sets it to that row, so
    // rows without a block (not selected, new customer) close any open block.
    var expandedType by remember { mutableStateOf<InviteTagType?>(null) }
    // Recomputed only when showAll changes. With showAll false the custom user tag row is left
    // out; otherwise all seven types appear in allParamTypes order. Rows may still be skipped
    // below when their options are empty.
    val paramTypes = remember(whitelistSettingState.showAll.value) {
        if (whitelistSettingState.showAll.value) {
            allParamTypes
        } else {
            allParamTypes.filter { it != InviteTagType.CUSTOM_USER_TAG }
        }
    }

    // Takes 95% of the available height. The middle list has weight 1 and scrolls, so the title
    // above and the buttons below stay in place while the list scrolls.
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
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                style = MaterialTheme.typography.body2,
            )
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.caption,
                )
            }
        }

        Column(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp)
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            // Each type maps to one branch. FOLLOW, BUYER_COOPERATED_AMOUNT, BADGE and
            // NEW_CUSTOMER draw nothing when their options are empty or null. The buyer tag and
            // custom tag rows always appear and show a no-option subtitle instead.
            for (type in paramTypes) {
                when (type) {
                    InviteTagType.NOT_SELECTED -> {
                        // Marked while selection.isEmpty() holds. Tapping it clears every
                        // criterion at once: both tag lists become empty, follower, amount and
                        // badge become null, and newCustomer becomes false.
                        ParamItem(
                            title = stringResource(type.titleResId),
                            subtitle = null,
                            selected = selection.isEmpty(),
                            onClick = {
                                expandedType = type
                                selection = selection.copy(
                                    follower = null,
                                    buyerTag = emptyList(),
                                    buyerCooperatedAmount = null,
                                    badge = null,
                                    newCustomer = false,
                                    customUserTags = emptyList(),
                                )
                            },
                        )
                    }

                    // Single-choice criterion. Opening the row with nothing chosen preselects the
                    // option flagged isDefault == true, or leaves it null when no option is
                    // flagged. Inside the block, tapping the option whose value equals the chosen
                    // one clears it, and tapping any other replaces it. Example: with options A
                    // (default) and B, the first open picks A, tapping B switches to B, and
                    // tapping B again leaves no follower.
                    InviteTagType.FOLLOW -> {
                        val options = optionsData.follower
                        val selectedOption = selection.follower
                        if (options.isNotEmpty()) {
                            ParamItem(
                                title = stringResource(type.titleResId),
                                subtitle = selectedOption?.title,
                                selected = selectedOption != null,
                                onClick = {
                                    expandedType = type
                                    if (selectedOption == null) {
                                        val current = selection
                                        selection = current.copy(
                                            follower = options.firstOrNull { it.isDefault == true },
                                        )
                                    }
                                },
                            )
                            if (expandedType == type) {
                                ColumnOptionsBlock(options, selectedOption) { clickedItem ->
                                    selection = if (selectedOption?.value == clickedItem.value) {
                                        selection.copy(follower = null)
                                    } else {
                                        selection.copy(follower = clickedItem)
                                    }
                                }
                            }
                        }
                    }

                    // Multi-choice criterion keyed by id. The subtitle shows the chosen names
                    // joined with no separator, or the no-option text when there are no tags at
                    // all. The check mark needs both a non-empty option list and at least one
                    // chosen tag.
                    InviteTagType.BUYER_TAG -> {
                        val buyerTags = optionsData.buyerTag
                        val selectedTags = selection.buyerTag
                        val itemTitle = stringResource(type.titleResId)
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
                            // A tap removes the chosen entry with the same id if there is one,
                            // otherwise appends the tapped tag, so repeated taps toggle it.
                            // Example: chosen [t1, t2], tap t1 gives [t2], tap t1 again gives [t2,
                            // t1].
                            BuyerTagOptionsBlock(buyerTags, selectedTags, onCreateBuyerTagClicked) { clickedItem ->
                                val existing = selectedTags.firstOrNull { it.id == clickedItem.id }
                                val newTags = selection.buyerTag.toMutableList()
                                if (existing != null) {
                                    newTags.remove(existing)
                                } else {
                                    newTags.add(clickedItem)
                                }
                                selection = selection.copy(buyerTag = newTags)
                            }
                        }
                    }

                    // Works like the follower row, on buyerCooperatedAmount: the default is
                    // preselected on first open, a tap on the value-matched option clears it, and
                    // other taps replace it.
                    InviteTagType.BUYER_COOPERATED_AMOUNT -> {
                        val options = optionsData.buyerCooperatedAmount
                        val selectedOption = selection.buyerCooperatedAmount
                        if (options.isNotEmpty()) {
                            ParamItem(
                                title = stringResource(type.titleResId),
                                subtitle = selectedOption?.title,
                                selected = selectedOption != null,
                                onClick = {
                                    expandedType = type
                                    if (selectedOption == null) {
                                        val current = selection
                                        selection = current.copy(
                                            buyerCooperatedAmount = options.firstOrNull { it.isDefault == true },
                                        )
                                    }
                                },
                            )
                            if (expandedType == type) {
                                ColumnOptionsBlock(options, selectedOption) { clickedItem ->
                                    selection = if (selectedOption?.value == clickedItem.value) {
                                        selection.copy(buyerCooperatedAmount = null)
                                    } else {
                                        selection.copy(buyerCooperatedAmount = clickedItem)
                                    }
                                }
                            }
                        }
                    }

                    // Single choice by badge id with no default, so opening the row preselects
                    // nothing. The subtitle text comes from selection.formatBadge.
                    InviteTagType.BADGE -> {
                        val badges = optionsData.badge
                        val selectedBadge = selection.badge
                        if (badges.isNotEmpty()) {
                            ParamItem(
                                title = stringResource(type.titleResId),
                                subtitle = selection.formatBadge(context),
                                selected = selectedBadge != null,
                                onClick = { expandedType = type },
                            )
                            if (expandedType == type) {
                                // Tapping the chosen badge clears it; tapping another replaces it.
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

                    // Shown only when optionsData offers a new-customer option, whose tip feeds
                    // the row's tooltip. Each tap flips newCustomer. There is no option block, so
                    // the tap also closes any open one.
                    InviteTagType.NEW_CUSTOMER -> {
                        val newCustomerOption = optionsData.newCustomer
                        if (newCustomerOption != null) {
                            val isNewCustomer = selection.newCustomer
                            ParamItem(
                                title = stringResource(type.titleResId),
                                subtitle = null,
                                selected = isNewCustomer,
                                tips = newCustomerOption.tip,
                                onClick = {
                                    expandedType = type
                                    selection = selection.copy(newCustomer = !isNewCustomer)
                                },
                            )
                        }
                    }

                    // Both lists may be null and are then treated as empty. Subtitle and check
                    // mark follow the same rules as the buyer tag row.
                    InviteTagType.CUSTOM_USER_TAG -> {
                        val customTags = optionsData.customUserTags ?: emptyList()
                        val selectedCustomTags = selection.customUserTags ?: emptyList()
                        val itemTitle = stringResource(type.titleResId)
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
                        // The block is drawn only while this row is expanded. Example for the
                        // limit below: minValue 10 with 10 tags gives canCreateMore false and
                        // hides the create row. A null minValue falls back to Int.MAX_VALUE, so
                        // the row always shows.
                        if (expandedType == type) {
                            // New tags may be created only below the configured maximum.
                            val canCreateMore =
                                customTags.size < (whitelistSettingState.minValue ?: Int.MAX_VALUE)
                            // Tag taps toggle membership in the chosen list by list equality
                            // (contains and remove). The more icon and the create row go straight
                            // to the dialog's callbacks, and the more action also closes the
                            // sheet.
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
            // Cancel runs onCancelClicked only when one was given; with null it does nothing. The
            // local selection is never reported from here.
            AppSecondaryButton(
                { onCancelClicked?.invoke() },
                Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentPadding = AppButtonDefaults.contentPadding,
            ) {
                Text(text = stringResource(R.string.cancel))
            }
            // Passes the selection as it stands at tap time.
            AppButton(
                MaterialTheme.shapes.medium,
                Modifier.weight(1f),
                contentPadding = AppButtonDefaults.contentPadding,
                onClick = { onConfirmClicked(selection) },
            ) {
                Text(text = stringResource(R.string.confirm))
            }
        }
    }
}

/**
 * One parameter row. The whole row is clickable and the title stays on one line. An optional tip
 * icon opens a tooltip, and the subtitle fills the remaining width right-aligned, hidden when null
 * or blank. A check icon is drawn at the end when selected.
 */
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
                // Per-row tooltip visibility, created only for rows that have a tip. The icon tap
                // sets it to true, and it is handed to Tooltip as a MutableState.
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
            // weight(1f) lets the subtitle take the space left after the title and tip icon,
            // ellipsizing long text at the end.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .weight(1f),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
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

/**
 * Shared frame for every option block: a full-width box inset 16dp on each side, with the theme
 * background and 4dp rounded corners, so the expanded options sit as a card under their row.
 */
@Composable
private fun SubOptionsBlock(content: @Composable BoxScope.() -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .background(AppTheme.colors.background, RoundedCornerShape(4.dp)),
    ) {
        content()
    }
}

/**
 * Single-choice list of ProjectConfigOption rows. An option is checked when its value equals the
 * chosen option's value, so none is checked when selectedOption is null. Clicks are only reported;
 * the caller decides whether they select or clear.
 */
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
                    text = option.title,
                    count = null,
                    checked = option.value == selectedOption?.value,
                    onClick = { onOptionClicked(option) },
                )
            }
        }
    }
}

/**
 * Lists custom tags, each with its buyer count and a more icon, then a create row when
 * canCreateMore is true. A null tags list draws no tag rows. A tag is checked when any chosen tag
 * has its id.
 */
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
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            )
            tags?.forEach { tag ->
                BaseCheckBoxItem(
                    text = tag.name,
                    count = tag.buyerCount,
                    checked = selectedTags?.any { it.id == tag.id } == true,
                    onClick = { onTagClicked(tag) },
                    onMoreClicked = { onMoreClicked(tag) },
                )
            }
            // The create row calls onCreateClicked, which the dialog passes through without
            // closing the sheet.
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

/**
 * With no buyer tags at all, shows only a create-tag link that calls onCreateBuyerTagClicked.
 * Otherwise it lists every tag with its buyer count and an id-based check, and offers no create
 * link.
 */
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
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
                Icon(
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                )
            }
        } else {
            Column(modifier = Modifier.fillMaxWidth()) {
                options.forEach { option ->
                    BaseCheckBoxItem(
                        text = option.name,
                        count = option.buyerCount,
                        checked = selectedTags.any { it.id == option.id },
                        onClick = { onTagClicked(option) },
                    )
                }
            }
        }
    }
}

/**
 * Shows the badge grid and owns the detail popup state. Tapping a badge's icon stores that badge
 * in detailBadge and sets showDetailDialog. Tapping elsewhere on the badge reports it to
 * onBadgeClicked for selection.
 */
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
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                style = AppTheme.text.caption,
            )
            // Each cell looks up badges[index] and is checked when its id equals the chosen
            // badge's id.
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
    // The detail dialog is composed once a badge has been tapped and stays composed afterwards,
    // receiving the showDetailDialog state. The !! relies on the null check just above.
    if (detailBadge.value != null) {
        BadgeDetailDialog(showDetailDialog, false, false, false, detailBadge.value!!)
    }
}

/** A badge of the grid: its icon (a tap opens its detail), name and check box (a tap picks it). No file holds it; written from its call. */
@Composable
private fun BadgeItem(
    badge: AchievementBadgeDetail,
    selected: Boolean,
    onSelected: () -> Unit,
    onBadgeClick: () -> Unit,
) {
    // The whole column selects the badge, but the thumbnail has its own clickable. Compose gives a
    // tap to the innermost clickable, so tapping the icon opens the detail instead of selecting.
    Column(
        modifier = Modifier.clickableWithLabel(badge.name) { onSelected() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Thumbnail(
            url = badge.iconUrl,
            width = 48.dp,
            defaultHeight = 48.dp,
            modifier = Modifier.clickableWithLabel("") { onBadgeClick() },
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The check box calls onSelected too, so tapping it or the name both select the badge.
            AppCheckBox(selected, PaddingValues(0.dp), iconSize = 16.dp, onClicked = onSelected)
            Text(
                text = badge.name,
                modifier = Modifier.padding(start = 4.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.caption,
            )
        }
    }
}

/**
 * Shared check box row for option lists. Both the row and its check box call onClick, so a tap
 * anywhere on the row reports the same item.
 */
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
        AppCheckBox(checked, PaddingValues(0.dp), iconSize = 16.dp, onClicked = onClick)
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = 6.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            ),
        )
        // Buyer count, shown as the number followed by the unit string, for example 12 and then
        // the unit text. Hidden when count is null, as for config options.
        if (count != null) {
            Text(
                text = "$count" + stringResource(R.string.people_count_unit),
                modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                style = AppTheme.text.caption,
            )
        }
        // Optional more icon. The padding before clickable adds 3dp of space outside the touch
        // area. The padding after it widens the touch area by 3dp at start, top and bottom, so the
        // tappable box is the icon plus 3dp on three sides.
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
