/*
 * Renders a titled block of project type chips in a wrapping row and reports each chip the user
 * taps. The selector keeps no selection of its own. The caller passes in the current option and
 * receives taps through onSelectChanged. The highlight only moves when the caller passes a
 * different option back in.
 */
package app.lanvinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.project_publish.model.ProjectTypeOption
import app.lanvinix.res.AppString as StringResources
import app.theme.AppTheme

@Composable
fun ProjectTypeSelector(option: ProjectTypeOption?, types: List<ProjectTypeOption>, onSelectChanged: (ProjectTypeOption) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(vertical = 16.dp, horizontal = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(StringResources.projectTypeTitle),
            modifier = Modifier.padding(horizontal = LanviNixSpacing.horizontalSpacing),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.typography.title
        )
        // The chips wrap onto new lines. LanviNixSpacing.verticalSpacing sets both the gap between
        // chips in a line and the gap between lines.
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(
                start = LanviNixSpacing.horizontalSpacing,
                top = 8.dp,
                end = LanviNixSpacing.horizontalSpacing
            ),
            horizontalArrangement = Arrangement.spacedBy(LanviNixSpacing.verticalSpacing),
            verticalArrangement = Arrangement.spacedBy(LanviNixSpacing.verticalSpacing),
            content = {
                FlowTypeItems(types, 4, option, onSelectChanged, this)
            },
        )
    }
}

/**
 * Emits one chip per option, in list order. A chip counts as selected when its id equals the
 * current option's id. A null option therefore selects no chip, and options that share an id are
 * highlighted together. Each chip's minimum width comes from getSelectorTagItemMinWidth, called
 * with the chip's position, i (4 from the caller) and false.
 */
@Composable
private fun FlowTypeItems(list: List<ProjectTypeOption>, i: Int, option: ProjectTypeOption?, onSelectChanged: (ProjectTypeOption) -> Unit, flowRowScope: FlowRowScope) {
    list.forEachIndexed { index, element ->
        val itemIndex = index
        val itemOption = element
        QuicklyOptionItem(
            text = itemOption.name,
            selected = option?.id == itemOption.id,
            onClick = {
                selectOption(onSelectChanged, itemOption)
            },
            modifier = Modifier.defaultMinSize(minWidth = getSelectorTagItemMinWidth(itemIndex, i, false).dp),
        )
    }
}

private fun selectOption(onSelectChanged: (ProjectTypeOption) -> Unit, option: ProjectTypeOption) {
    // Tapping a chip that is already selected still calls onSelectChanged with the same option.
    onSelectChanged(option)
}


/**
 * Draws one chip. A selected chip gets a primary border, primary text and a primary background at
 * 10% alpha. An unselected chip gets a neutral border, a transparent background and onSurface
 * text.
 */
@Composable
private fun QuicklyOptionItem(
    text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit
) {
    val color = MaterialTheme.colors
    val borderWidth = 0.5.dp
    val borderColor = if (selected) color.primary else AppTheme.colors.neutral.border
    val backgroundColor = if (selected) color.primary.copy(alpha = 0.1f) else Transparent

    // The caller's minimum width is applied first, and the border and background share the same
    // 4dp rounded shape. Padding comes after clickable, so the whole padded box responds to taps.
    Box(
        modifier = modifier
            .border(width = borderWidth, color = borderColor, shape = RoundedCornerShape(4.dp))
            .background(color = backgroundColor, shape = RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp, horizontal = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (selected) color.primary else color.onSurface,
            style = AppTheme.typography.label
        )
    }
}
