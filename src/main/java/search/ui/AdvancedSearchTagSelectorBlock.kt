/*
 * Renders one tag filter of the advanced search as a card: a header row with the label, a reset
 * action shown only when tags exist and an always-present add action, then the chosen tags as
 * wrapping chips. It holds no state of its own. The caller's tag list and callbacks drive every
 * change, and mode only sets each chip's sign.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.tag.model.Tag

/**
 * A tag list of the advanced search, written from its callers: the title, the chosen tags (a tap
 * on one is onSelect), a clear action and the add action that opens the tag selector.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AdvancedSearchTagSelectorBlock(
    label: String,
    mode: FilterMode,
    tags: List<Tag>,
    onClear: () -> Unit,
    onSelect: (Tag) -> Unit,
    onAdd: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The label takes all remaining width, which pushes reset and add to the row's end.
            Text(text = label, style = AppTheme.text.body2, color = AppTheme.colors.onSurface, modifier = Modifier.weight(1f))
            // With no tags there is nothing to clear, so the reset action is hidden.
            if (tags.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.reset),
                    style = AppTheme.text.caption,
                    modifier = Modifier.clickableHuajia("高级搜索-清空标签", onClick = onClear)
                )
            }
            // Add stays visible at any count; this block sets no limit on how many tags can be
            // chosen.
            Text(
                text = stringResource(R.string.advanced_search_add_tag),
                style = AppTheme.text.caption,
                color = AppTheme.colors.primary,
                modifier = Modifier.clickableHuajia("高级搜索-添加标签", onClick = onAdd)
            )
        }
        // Nothing, not even the top padding, is drawn for an empty list, so the card shrinks to
        // its header row.
        if (tags.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(top = 12.dp)
            ) {
                // Each chip puts a sign before the tag name: "- " for EXCLUDE and "+ " for any
                // other mode, so a tag named 风景 in exclude mode reads "- 风景". Background and click
                // come before padding, so the whole padded chip is tinted and tappable, and a tap
                // hands that tag to onSelect.
                tags.forEach { tag ->
                    Text(
                        text = (if (mode == FilterMode.EXCLUDE) "- " else "+ ") + tag.name,
                        style = AppTheme.text.caption,
                        modifier = Modifier
                            .background(AppTheme.colors.onSurface.copy(alpha = 0.06f), RoundedCornerShape(4.dp))
                            .clickableHuajia("高级搜索-移除标签") { onSelect(tag) }
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                    )
                }
            }
        }
    }
}
