/*
 * Shows a bottom sheet where the user picks at most one option per group, with the choices kept as
 * a map from group id to option id. The public dialog copies the incoming selection into a state
 * map that it rebuilds whenever shouldShow changes, so edits left unconfirmed are dropped once
 * visibility flips. Each group draws a title and a fixed-column grid of option tiles, and a tap
 * writes that option's id into the map. Confirm passes the map to onConfirm and then hides the
 * sheet, while cancel only hides it by default.
 */
package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonMedium
import com.netease.huajia.R
import app.ui.spacer.FilledWeakSpacer

@Composable
private fun BottomBar(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Both buttons get weight 1, so they split the row width evenly, with an 11dp gap between
    // them.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        AppButtonMedium(
            text = stringResource(R.string.cancel),
            modifier = Modifier.weight(1f),
            onClick = onCancel,
        )

        AppButtonMedium(
            text = stringResource(R.string.confirm),
            modifier = Modifier.weight(1f),
            onClick = onConfirm,
        )
    }
}

@Composable
private fun GroupLayout(
    group: GroupInfo,
    selectedOptions: Map<String, String>,
    onSelect: (groupId: String, optionId: String) -> Unit,
    columns: Int,
) = Column(
    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    Text(
        text = group.title.resolve(),
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colors.onBackground,
        style = MaterialTheme.typography.body1,
    )

    // The grid sits inside a vertically scrolling column, so it must get a finite height cap;
    // capping it at the screen height avoids the infinite-height measuring error.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.padding(vertical = 8.dp).heightIn(max = LocalConfiguration.current.screenHeightDp.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(group.items) { option ->
            val selected = selectedOptions[group.id] == option.id

            OptionItemLayout(
                selected = selected,
                option = option,
            ) {
                // An option whose id is null ignores taps, because the labeled return leaves the
                // lambda before onSelect runs.
                onSelect(group.id, option.id ?: return@OptionItemLayout)
            }
        }
    }
}

/**
 * One shared shape keeps the background and border corners matched.
 */
private val OptionShape = RoundedCornerShape(4.dp)

@Composable
private fun OptionItemLayout(
    selected: Boolean,
    option: GroupInfo.Option,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Selection only changes which colors the style supplies for background, border and text.
    val style = if (selected) {
        OptionStyle.SELECTED
    } else {
        OptionStyle.UNSELECTED
    }

    // The tile is clickable after the background and border, so the whole tile takes taps. The
    // padding comes after clickable, so the touch area also covers the 7.5dp padding.
    Box(
        modifier = modifier
            .background(
                color = style.bgColor(),
                shape = OptionShape,
            )
            .border(
                width = 0.5.dp,
                color = style.borderColor(),
                shape = OptionShape,
            ).clickable(onClick = onClick)
            .padding(vertical = 7.5.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = option.name,
            color = style.contentColor(),
            style = MaterialTheme.typography.body2,
        )
    }
}

/**
 * groups, columns and selectedOptionsMap define the content. By default, cancel just hides the
 * dialog and confirm does nothing beyond hiding it.
 */
@Composable
fun GroupOptionSelectorDialog(
    shouldShow: Boolean,
    groups: List<GroupInfo>,
    columns: Int = 2,
    selectedOptionsMap: Map<String, String>,
    setShouldShowToFalse: () -> Unit,
    onConfirm: (Map<String, String>) -> Unit = { },
    onCancel: () -> Unit = setShouldShowToFalse,
    allowDrag: Boolean = false,
) {
    // Working copy of the selection, reset whenever the dialog visibility changes
    val selectedOptions = remember(shouldShow) { mutableStateMapOf<String, String>().apply { putAll(selectedOptionsMap) } }

    BottomSheetDialog(shouldShow, setShouldShowToFalse) {
      Column {
        // weight(1f, fill = false) lets the option list shrink to its content. When the content is
        // tall, the list scrolls and leaves room for the bottom bar.
        Column(
            modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            for (group in groups) {
                // Every group writes to the same working map, so a new pick replaces the old one
                // for that group. Tapping the current option again keeps it selected.
                GroupLayout(
                    group = group,
                    selectedOptions = selectedOptions,
                    onSelect = { groupId, optionId ->
                        selectedOptions[groupId] = optionId
                    },
                    columns = columns,
                )
            }
        }

        Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
        FilledWeakSpacer()

        // Confirm hands the working state map to onConfirm before hiding the dialog.
        BottomBar(
            onCancel = onCancel,
            onConfirm = {
                onConfirm(selectedOptions)
                setShouldShowToFalse()
            },
        )
      }
    }
}
