/*
 * Builds a Compose filter page from a `FilterViewModel`. Each block in `uiState.activeBlocks`
 * becomes a side tab, and the tab the scaffold reports as active is drawn by dispatching its block
 * config by type to a tag, range or composite renderer. Composite blocks expand their active
 * children recursively. Every renderer reads selection state from `viewModel.uiState` during
 * composition and reports taps and text edits back through view-model methods such as `selectTag`,
 * `selectRange` and the range input callbacks. The view model holds all selection state, and these
 * composables only reflect it.
 */
package filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.filter.ui.CommonTitle
import app.filter.ui.Spacing
import app.filter.ui.FilterScaffold as filterScaffold
import app.filter.ui.getFilterTagItemMinWidth
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.FilterOption
import com.netease.huajia.unified_filter.model.RangeInputConfig
import compose.DimensionExt.px2DpInt
import customFilter.SideTabItem
import filter3.FilterViewModel
import form.FormTextRangeRow
import com.netease.huajia.R

/**
 * Top-level dispatcher for the block shown under the active tab. It is the only place that adds
 * `spacing12` padding and full width, so a block gets that outer spacing once, however deeply
 * composites nest inside it.
 */
@Composable
private fun renderFilterBlock(
    config: FilterBlockConfig,
    viewModel: FilterViewModel
) {
    val modifier = Modifier
        .padding(Spacing.spacing12)
        .fillMaxWidth()

    // `Shortcut` blocks produce no UI on this page, even when their tab is selected.
    when (config) {
        is FilterBlockConfig.Tag -> renderTagBlock(
            tag = config,
            viewModel = viewModel,
            modifier = modifier
        )

        is FilterBlockConfig.Range -> renderRangeBlock(
            range = config,
            viewModel = viewModel,
            modifier = modifier
        )

        is FilterBlockConfig.Composite -> renderCompositeBlock(
            composite = config,
            viewModel = viewModel,
            modifier = modifier
        )

        is FilterBlockConfig.Shortcut -> Unit
    }
}

/**
 * Lays out a composite's children in a column with 16dp gaps. `getActiveChildren` decides which
 * children appear, so the list can change as other selections change `uiState`.
 */
@Composable
private fun renderCompositeBlock(
    composite: FilterBlockConfig.Composite,
    viewModel: FilterViewModel,
    modifier: Modifier = Modifier
) {
    val children = viewModel.uiState.getActiveChildren(composite)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Children go through `renderBlock` rather than `renderFilterBlock`, so they receive no
        // extra padding of their own.
        children.forEach { child ->
            renderBlock(
                config = child,
                viewModel = viewModel
            )
        }
    }
}

/**
 * Nested counterpart of `renderFilterBlock` that passes no modifier. A nested composite emits its
 * children straight into the caller's column instead of opening a new one, so grandchildren share
 * the outer 16dp spacing and the hierarchy is flattened to one level.
 */
@Composable
private fun renderBlock(
    config: FilterBlockConfig,
    viewModel: FilterViewModel
) {
    when (config) {
        is FilterBlockConfig.Tag -> renderTagBlock(
            tag = config,
            viewModel = viewModel
        )

        is FilterBlockConfig.Range -> renderRangeBlock(
            range = config,
            viewModel = viewModel
        )

        is FilterBlockConfig.Composite -> viewModel.uiState.getActiveChildren(config).forEach { child ->
            renderBlock(
                config = child,
                viewModel = viewModel
            )
        }

        is FilterBlockConfig.Shortcut -> Unit
    }
}

@Composable
private fun renderTagBlock(
    tag: FilterBlockConfig.Tag,
    viewModel: FilterViewModel,
    modifier:Modifier = Modifier
) {
    // Options and selected values come from `uiState`, so a recomposition after `selectTag`
    // updates the status of every tag.
    val options = viewModel.uiState.getTagOptions(tag)
    val selected = viewModel.uiState.getSelectedValues(tag.filterKey)

    // With no options the whole block, title included, is skipped.
    if (options.isEmpty()) return

    Column(
        modifier= modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(
            title = tag.title,
            subTitle = if (tag.isSingleSelect()) stringResource(R.string.filter_single_select) else ""
        )
        FlowRow(
            modifier = Modifier.padding(
                top = 16.dp,
            ),
            horizontalArrangement = Arrangement.spacedBy(Spacing.spacing8),
            verticalArrangement = Arrangement.spacedBy(Spacing.spacing8)
        ) {
            options.forEach { option ->
                val selectStatus = if (selected.contains(option.value)) {
                    TagSelectStatus.SELECTED
                } else {
                    TagSelectStatus.UNSELECTED
                }

                AppSelectableTag(
                    modifier = Modifier.widthIn(min = getFilterTagItemMinWidth()),
                    name = option.title,
                    tagSelectStatus = selectStatus,
                    onClick = { viewModel.selectTag(tag, option) },
                    padding = PaddingValues(8.dp,)
                )
            }
        }
    }
}

@Composable
private fun renderRangeBlock(
    range: FilterBlockConfig.Range,
    viewModel: FilterViewModel,
    modifier: Modifier = Modifier
) {
    val options = viewModel.uiState.getRangeOptions(range)
    val inputConfig = range.inputConfig
    // When this is true, neither input row below is drawn, and only the option tags remain.
    val isUsingFreeInput = viewModel.uiState.isRangeConditionMet(range)
    // This may be null, and then no input row is drawn in any mode.
    val rangeInputState = rememberRangeInputState(range, viewModel)
    // Measured width of the first option, used to size the single-sided input
    var firstCellWidthPx by remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(
            title = range.title,
            subTitle = range.description ?: ""
        )

        FlowRow(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(Spacing.spacing8),
            verticalArrangement = Arrangement.spacedBy(Spacing.spacing8)
        ) {
            // Only the first tag carries `onSizeChanged`. Writing its width into state causes a
            // recomposition that resizes the single-sided input so it lines up with the tag grid.
            options.forEachIndexed { index, option ->
                val isSelected = viewModel.uiState.matchesRangeOption(
                    filterKey = range.filterKey,
                    option = option
                )
                AppSelectableTag(
                    modifier = Modifier.widthIn(min = getFilterTagItemMinWidth())
                        .then(
                            if (index == 0) {
                                Modifier.onSizeChanged { size ->
                                    firstCellWidthPx = size.width
                                }
                            } else {
                                Modifier
                            }
                        ),
                    name = option.title,
                    tagSelectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onClick = { viewModel.selectRange(range, option) },
                    padding = PaddingValues(8.dp)
                )
            }

            // For any non-null mode other than `BOTH`, the input sits inside the `FlowRow` after
            // the tags and wraps like one more cell.
            if (
                rangeInputState != null &&
                inputConfig != null &&
                inputConfig.mode != null &&
                !isUsingFreeInput &&
                inputConfig.mode != RangeInputConfig.InputMode.BOTH
            ) {
                // On the first composition nothing has been measured and the width is 0, so the
                // input takes 120.dp. Once layout reports the first tag's width, for example 300
                // px, the next pass uses `px2DpInt(300)` instead.
                val singleInputWidth = if (firstCellWidthPx > 0) px2DpInt(firstCellWidthPx) else 120.dp
                FormTextRangeRow(
                    modifier = Modifier.width(singleInputWidth),
                    inputMinValue = if (rangeInputState.showMin) rangeInputState.minText else "",
                    inputMaxValue = if (rangeInputState.showMax) rangeInputState.maxText else "",
                    minHint = rangeInputState.minHint,
                    maxHint = rangeInputState.maxHint,
                    onMinValueChanged = { if (rangeInputState.showMin) rangeInputState.onMinChanged(it) },
                    onMaxValueChanged = { if (rangeInputState.showMax) rangeInputState.onMaxChanged(it) },
                    decimalPlaces = rangeInputState.decimalPlaces,
                    maxLength = rangeInputState.maxLength,
                    showMin = rangeInputState.showMin,
                    showMax = rangeInputState.showMax
                )
            }
        }

        // `BOTH` mode puts a full-width min/max row under the tag grid rather than inside it. Both
        // sides are always shown, and the callbacks are passed through without gating.
        if (
            rangeInputState != null &&
            inputConfig != null &&
            inputConfig.mode != null &&
            !isUsingFreeInput &&
            inputConfig.mode == RangeInputConfig.InputMode.BOTH
        ) {
            FormTextRangeRow(
                modifier = Modifier.fillMaxWidth(),
                inputMinValue = rangeInputState.minText,
                inputMaxValue = rangeInputState.maxText,
                minHint = rangeInputState.minHint,
                maxHint = rangeInputState.maxHint,
                onMinValueChanged = rangeInputState.onMinChanged,
                onMaxValueChanged = rangeInputState.onMaxChanged,
                decimalPlaces = rangeInputState.decimalPlaces,
                maxLength = rangeInputState.maxLength,
                showMin = true,
                showMax = true
            )
        }
    }
}

/**
 * Public entry point. Back, reset and submit are handed to the caller, and the default
 * `viewModel()` resolves the view model from the current `ViewModelStoreOwner`.
 */
@Composable
fun renderUnifiedFilterPage(
    onBackClicked: () -> Unit,
    onResetClicked: () -> Unit,
    onSubmitClicked: () -> Unit,
    viewModel: FilterViewModel = viewModel()
) {
    // Tab ids and labels come from the active blocks' `sideTabId` and `getDisplayLabel`, so the
    // tab list follows `uiState`.
    val visibleGroups = viewModel.uiState.activeBlocks

    filterScaffold(
        sideTabs = visibleGroups.map { group ->
            SideTabItem(
                id = group.sideTabId,
                tabText = viewModel.getDisplayLabel(group)
            )
        },
        onBackClicked = onBackClicked,
        onResetClicked = onResetClicked,
        onSubmit = onSubmitClicked
    ) { activeItem ->
        val activeGroup = viewModel.uiState.activeBlocks
            .firstOrNull { it.sideTabId == activeItem.id } ?: return@filterScaffold
        renderFilterBlock(
            config = activeGroup,
            viewModel = viewModel
        )
    }
}
