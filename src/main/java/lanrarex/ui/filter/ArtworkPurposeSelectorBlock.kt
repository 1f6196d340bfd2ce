/*
 * Draws a titled, wrapping row of tags for picking one artwork purpose, bound to a MutableState
 * the caller owns. Tapping the selected tag sets the state back to null, and tapping any other tag
 * replaces the selection, so at most one option is ever selected. Nothing is drawn when there are
 * no options.
 */
package lanrarex.ui.filter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.SelectorLayoutConfig
import app.filter.ui.getFilterTagItemMinWidth
import com.netease.huajia.R
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.lanrarex.model.CommissionFilterOption

@Composable
fun ArtworkPurposeSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    artworkPurposeOptions: List<CommissionFilterOption>,
    artworkPurposeSelected: MutableState<CommissionFilterOption?>,
) {
    // An empty list returns before the title is drawn, so the whole block disappears rather than
    // showing a title with no tags.
    if (artworkPurposeOptions.isEmpty()) {
        return
    }
    // The horizontal padding is applied first, so the caller's modifier is chained after it and
    // cannot remove it.
    Column(modifier = Modifier.padding(SelectorLayoutConfig.horizontalPadding).then(modifier)) {
        CommonTitle(title, subTitle = "(" + stringResource(R.string.maximum_one) + ")")
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = SelectorLayoutConfig.itemSpacing,
            crossAxisSpacing = SelectorLayoutConfig.itemSpacing
        ) {
            artworkPurposeOptions.forEach { it ->
                val selected = artworkPurposeSelected.value == it
                val status = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED
                // The click handler uses the selected value from this composition. Writing the
                // state recomposes the row, which then works out every tag's status again.
                AppSelectableTag(
                    it.title,
                    status,
                    //点击后选中或取消选中
                    onClick = {
                        artworkPurposeSelected.value =
                            if (selected) null else it
                    },
                    modifier = Modifier.widthIn(min = getFilterTagItemMinWidth()),
                    padding = PaddingValues(8.dp)
                )
            }
        }
    }
}
