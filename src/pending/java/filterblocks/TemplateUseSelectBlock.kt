/*
 * Draws a titled set of tags for the template-use options and holds a single choice, or none, in a
 * MutableState supplied by the caller. Each tag derives its selected look from that state while
 * composing, and a tap rewrites the state, which triggers recomposition with the updated choice.
 */
package filterblocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.SelectorLayoutConfig
import app.filter.ui.Spacing
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.netease.huajia.products.model.PreferencesForSelect
import layout.Surface2
import resources.R

@Composable
fun TemplateUseSelectBlock(
    modifier: Modifier = Modifier,
    templateUseOptions: List<PreferencesForSelect>,
    templateUseSelected: MutableState<PreferencesForSelect?>
) {
    // Nothing is shown when there are no options
    if (templateUseOptions.isEmpty()) return
    // Applying the 12 padding before the caller's modifier keeps that spacing outside any size,
    // background or click area the caller attaches.
    Column(
        modifier = Modifier
            .padding(Spacing.instance.spacing12)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(
            title = stringResource(R.string.template_used_for),
            subtitle = "(" + stringResource(R.string.select_multiply) + ")"
        )
        Surface2(
            modifier = Modifier
                .padding(top = 16.dp),
            itemSpacing = Spacing.instance.spacing8,
            lineSpacing = Spacing.instance.spacing8
        ) {
            templateUseOptions.forEach {
                // The comparison relies on the option's equals; while the state holds null, no tag
                // counts as selected.
                val isSelected = it == templateUseSelected.value
                // Because the click sees the isSelected computed in this pass, tapping an unchosen
                // tag replaces whatever was chosen, and tapping the chosen tag resets the state to
                // null. For example, with X chosen, a tap on Y stores Y and a second tap on Y
                // stores null.
                AppSelectableTag(
                    content = it.name,
                    status = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onClick = {
                        templateUseSelected.value = if (isSelected) null else it
                    },
                    modifier = Modifier.defaultMinSize(
                        minWidth = SelectorLayoutConfig.getFilterTagItemMinWidth()
                    ),
                    contentPadding = PaddingValues(8.dp)
                )
            }
        }
    }
}
