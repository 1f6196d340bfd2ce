/*
 * Builds the Compose screen where a product's extra charges are configured: an optional
 * collapsible introduction tip, a panel of fixed added amounts, a panel of multiplied amounts, and
 * a Complete button pinned at the bottom. Both panels read and change lists and dialog flags held
 * in ProductAmountViewModel, so the dialogs and the upload data live outside this file. A tap on a
 * preset chip is checked against the count limit and then against duplicates before anything
 * changes. The chip then either appends an entry at once or stores its label and opens the
 * matching dialog. launchArgs must be non-null before any of these composables runs.
 */
package app.productlisting.ui

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.AppButtonLarge
import app.common.formatCurrencyValue
import app.interaction.clickableHuajia as appClickable
import app.layout.TipText
import app.layout.TipWithBlueDot
import app.listing.StringIds
import app.res2.DrawableRes
import app.res2.TextRes
import common.CommonStrings
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.theme.AppTheme
import app.ui.divider.ListDivider as lineSeparator
import app.ui.spacer.SectionSpacer as sectionSeparator
import app.ui.spacer.LineSpacer as verticalSeparator
import theme.ThemeTokens
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import com.netease.huajia.products.model.PremiumServiceConfig
import compose.withAlpha
import compose.buildHighlightedText
import product.listing.ProductAmountViewModel

@Composable
private fun AddPriceInfo(viewModel: ProductAmountViewModel) {
    // The !! throws if the view model was not given launch arguments, while a null serviceInfo is
    // tolerated and just leaves the panel without chips.
    val serviceInfo = viewModel.launchArgs!!.serviceInfo
    val context = LocalContext.current
    TitlePanel(
        title = StringIds.added_price_title,
        iconRes = DrawableRes.customer_wallet,
        subTitle = StringIds.added_price_subtitle,
        chips = serviceInfo?.addedLabels?.map { it.content },
        onAddClick = { viewModel.showFixedAmountDialog.value = true },
        onChipClick = { index ->
            serviceInfo?.also { config ->
                val label = config.addedLabels?.get(index) ?: return@also
                // The limit check runs before the duplicate check, so a full list rejects the chip
                // without the duplicate check being reached; both calls receive the context.
                if (viewModel.isAtLimit(
                        limit = config.addedTotalCountLimit,
                        context = context,
                        items = viewModel.fixedAmounts
                    )
                )
                    return@also
                if (viewModel.hasDuplicateContent(
                        content = label.content,
                        items = viewModel.fixedAmounts,
                        contentExtractor = { it.content },
                        context = context
                    )
                )
                    return@also
                // A label with a preset amount is added directly, otherwise the amount dialog is opened
                label.amountCents?.also {
                    // For a label with amountCents of 500, this appends an entry with content
                    // equal to the label and amountCents 500; id is null for entries created on
                    // this screen.
                    viewModel.fixedAmounts.add(
                        FixedAmountForUpload(
                            id = null,
                            content = label.content,
                            amountCents = it
                        )
                    )
                } ?: run {
                    // The label text is stored before the dialog flag is raised, so the dialog can
                    // start from the chip's text and only the amount remains to be entered.
                    viewModel.fixedAmountLabel.value = label.content
                    viewModel.showFixedAmountDialog.value = true
                }
            }
        }
    ) {
        // The row list or the empty hint is chosen from the current size of fixedAmounts, so
        // adding the first entry replaces the hint with rows.
        if (viewModel.fixedAmounts.isEmpty()) {
            EmptyLayout(StringIds.added_price_empty)
        } else {
            ItemsContent {
                // Each row captures its own index for deletion, and amountCents is shown through
                // formatCurrencyValue rather than as a raw number.
                viewModel.fixedAmounts.forEachIndexed { index, item ->
                    UserAddedFeeRow(
                        content = item.content,
                        unit = "",
                        amount = formatCurrencyValue(item.amountCents),
                        onClick = {
                            viewModel.selectedFixedAmount.value = item
                            viewModel.showFixedAmountDialog.value = true
                        },
                        onDelete = {
                            viewModel.fixedAmounts.removeAt(index)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Placeholder shown inside a panel when its list is empty, kept at a fixed 110dp so the panel
 * height does not collapse.
 */
@Composable
private fun EmptyLayout(
    @StringRes textRes: Int,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp)
    ) {
        Text(
            text = stringResource(textRes),
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Center,
            style = AppTheme.text.body2
        )
    }
}

/**
 * Stacks fee rows with 8dp between them and 16dp above and below the group.
 */
@Composable
private fun ItemsContent(
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

@Composable
private fun PlusPriceInfo(viewModel: ProductAmountViewModel) {
    // This panel mirrors AddPriceInfo but works on multipliedLabels, multipliedAmounts and the
    // multiplied-amount dialog flags, and it limits by multipliedTotalCountLimit.
    val serviceInfo = viewModel.launchArgs!!.serviceInfo
    val context = LocalContext.current
    TitlePanel(
        title = StringIds.plus_price_title,
        iconRes = DrawableRes.customer_selected,
        subTitle = StringIds.plus_price_subtitle,
        chips = serviceInfo?.multipliedLabels?.map { it.content },
        onAddClick = { viewModel.showMultipliedAmountDialog.value = true },
        onChipClick = { index ->
            serviceInfo?.also { config ->
                val label = config.multipliedLabels?.get(index) ?: return@also
                if (viewModel.isAtLimit(
                        limit = config.multipliedTotalCountLimit,
                        context = context,
                        items = viewModel.multipliedAmounts
                    )
                )
                    return@also
                if (viewModel.hasDuplicateContent(
                        content = label.content,
                        items = viewModel.multipliedAmounts,
                        contentExtractor = { it.content },
                        context = context
                    )
                )
                    return@also
                // A label with a preset multiple is added directly, otherwise the multiple dialog is opened
                label.multiple?.also {
                    // A label with a preset multiple is appended directly with id null; the
                    // multiple is stored as given, without formatting.
                    viewModel.multipliedAmounts.add(
                        MultipliedAmountForUpload(
                            id = null,
                            content = label.content,
                            multiple = it
                        )
                    )
                } ?: run {
                    // Same order as the fixed panel: store the label, then open the dialog.
                    viewModel.multipliedAmountLabel.value = label.content
                    viewModel.showMultipliedAmountDialog.value = true
                }
            }
        }
    ) {
        if (viewModel.multipliedAmounts.isEmpty()) {
            EmptyLayout(StringIds.plus_price_empty)
        } else {
            ItemsContent {
                // Unlike the fixed panel, the row shows item.multiple unchanged instead of a
                // formatted currency value.
                viewModel.multipliedAmounts.forEachIndexed { index, item ->
                    UserAddedFeeRow(
                        content = item.content,
                        unit = "",
                        amount = item.multiple,
                        onClick = {
                            viewModel.selectedMultipliedAmount.value = item
                            viewModel.showMultipliedAmountDialog.value = true
                        },
                        onDelete = {
                            viewModel.multipliedAmounts.removeAt(index)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Entry point of the screen; onComplete is only called from the bottom button, and this composable
 * does not check the lists before calling it.
 */
@Composable
fun ProductPremiumServiceSettingPage(
    viewModel: ProductAmountViewModel,
    onComplete: () -> Unit,
) {
    val serviceInfo = viewModel.launchArgs!!.serviceInfo
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // weight(1f) gives this scrolling column all height left over by the bottom bar, so the
        // Complete button stays visible however long the lists grow.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // Tip renders nothing when the config has no introduction text, and the fixed panel
            // then starts at the top.
            Tip(serviceInfo)
            AddPriceInfo(viewModel)
            sectionSeparator()
            PlusPriceInfo(viewModel)
        }
        // The surface background keeps scrolled content from showing through behind the pinned
        // button area.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
        ) {
            sectionSeparator()
            AppButtonLarge(
                text = stringResource(CommonStrings.complete),
                modifier = Modifier.padding(12.dp),
                onClick = onComplete
            )
        }
    }
}

@Composable
private fun Tip(serviceInfo: PremiumServiceConfig?) {
    val tipTitle = serviceInfo?.introductionTitle
    val tipDescription = serviceInfo?.introductionDescription
    // The tip is skipped only when both title and description are null or blank; a title alone
    // still shows the card.
    if (tipTitle.isNullOrBlank() && tipDescription.isNullOrBlank()) return
    // Starts expanded, and rememberSaveable keeps the expanded or collapsed choice across
    // configuration changes.
    val isTipExpanded = rememberSaveable { mutableStateOf(true) }
    TipWithBlueDot(
        text = serviceInfo?.introductionTitle ?: "",
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .appClickable("", onClick = { isTipExpanded.value = isTipExpanded.value.not() }),
        titleContent = {
            Row(
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The double not() leaves the value unchanged, so this branch and the later checks
                // are true while the tip is expanded; the collapse label only appears then.
                if (isTipExpanded.value.not().not()) {
                    Text(
                        text = stringResource(TextRes.collapse),
                        style = AppTheme.text.caption,
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary)
                    )
                }
                // Expanded shows rectanAngleDown tinted onSurface, and collapsed shows
                // rectanAngleL tinted primary.
                Icon(
                    painter = painterResource(
                        if (isTipExpanded.value.not().not()) DrawableRes.rectanAngleDown else DrawableRes.rectanAngleL
                    ),
                    contentDescription = null,
                    tint = if (isTipExpanded.value.not().not()) {
                        MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary)
                    } else {
                        MaterialTheme.colors.primary
                    }
                )
            }
        },
        contentPadding = PaddingValues(top = if (isTipExpanded.value.not().not()) 8.dp else 0.dp),
        content = {
            AnimatedVisibility(
                visible = isTipExpanded.value.not().not(),
                exit = fadeOut(),
                enter = fadeIn()
            ) {
                // Highlight strings from highlightsInDescription are styled in the primary color
                // at medium weight within the description; the text fades in and out with the
                // expanded state.
                TipText(
                    serviceInfo?.introductionDescription.buildHighlightedText(
                        serviceInfo?.highlightsInDescription,
                        SpanStyle(
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Medium
                        )
                    ),
                    null,
                    18.5.sp
                )
            }
        }
    )
    // The separator belongs to the tip, so it disappears together with the tip when there is no
    // introduction.
    sectionSeparator()
}

/**
 * Shared panel frame: a header with icon, title, subtitle and Add button, then the caller's
 * content, a divider and a wrap-around row of preset chips.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TitlePanel(
    title: Int,
    iconRes: Int,
    subTitle: Int,
    chips: List<String>?,
    onAddClick: () -> Unit,
    onChipClick: (Int) -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 0.dp, vertical = 12.dp)
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title group take the free width, which pushes the Add button to
            // the end of the header row.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = stringResource(title),
                    modifier = Modifier.padding(start = 3.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1
                )
                Text(
                    text = stringResource(subTitle),
                    modifier = Modifier.padding(start = 3.dp, top = 1.dp),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption
                )
            }
            val addButtonShape = RoundedCornerShape(4.dp)
            // Border and background are drawn before the clickable and the inner padding, so the
            // whole padded, rounded box reacts to taps and is at least 24dp tall.
            Row(
                modifier = Modifier
                    .heightIn(min = 24.dp)
                    .border(1.dp, MaterialTheme.colors.primary.withAlpha(0.4f), addButtonShape)
                    .background(MaterialTheme.colors.primary.withAlpha(0.04f), addButtonShape)
                    .appClickable("", onClick = onAddClick)
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(DrawableRes.icon_add),
                    contentDescription = null,
                    tint = MaterialTheme.colors.primary
                )
                Text(
                    text = stringResource(CommonStrings.add),
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.body2
                )
            }
        }
        // Content such as the empty hint or the fee rows gets the same 12dp side inset as the
        // header.
        Box(
            modifier = Modifier.padding(horizontal = 12.dp)
        ) {
            content()
        }
        lineSeparator()
        // Chips wrap onto new lines with 8dp between chips and 12dp between lines; a null chips
        // list leaves an empty row with only its padding.
        FlowRow(
            modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Chips are always drawn unselected, and only the position is passed back, so the
            // caller must index the same label list it built the chip texts from.
            chips?.forEachIndexed { index, chip ->
                AppSelectableTag(
                    name = chip,
                    tagSelectStatus = TagSelectStatus.UNSELECTED,
                    onClick = { onChipClick(index) },
                    padding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
                    textSize = 12.sp
                )
            }
        }
    }
}

/**
 * One entry row: text on the left, then a divider and unit plus amount in the primary color, then
 * a delete icon; tapping the row edits, tapping the icon deletes.
 */
@Composable
private fun UserAddedFeeRow(
    content: String,
    unit: String,
    amount: String,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    // The row is clipped to a 4dp rounded shape before the background and clickable, so both the
    // fill and the touch ripple follow the rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colors.background)
            .appClickable("", onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f, fill = false) lets long text shrink and leave room for the amount, while
            // short text takes only the width it needs.
            Text(
                text = content,
                modifier = Modifier.weight(1f, fill = false),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body2
            )
            verticalSeparator(
                Modifier.padding(horizontal = 6.dp),
                ThemeTokens.colors.line.divider
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = unit + "",
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.caption
                )
                Text(
                    text = amount,
                    modifier = Modifier.padding(bottom = 2.dp),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.subtitle1
                )
            }
        }
        // The icon has its own clickable inside the row's clickable, so a tap on it is handled by
        // onDelete instead of the row's edit action.
        Icon(
            painter = painterResource(DrawableRes.icon_delete),
            contentDescription = null,
            modifier = Modifier
                .padding(12.dp)
                .appClickable("", onClick = onDelete),
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        )
    }
}
