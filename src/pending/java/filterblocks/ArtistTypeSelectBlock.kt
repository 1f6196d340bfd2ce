/*
 * Renders two optional multi-select tag groups for artist filters. Each group is a titled flow of
 * tags bound to its own MutableState list. A group is drawn only when its options list is
 * non-empty, and the block draws nothing when both lists are empty. Each tap assigns a new copy of
 * the list with the option added or removed. Whether a tag shows as selected depends on contains,
 * so it relies on ProductArtistType equality.
 */
package filterblocks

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
import app.filter.ui.Spacing
import app.filter.ui.selectableTagMinWidth
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import bi.Res
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.home_products.model.ProductArtistType

@Composable
fun ArtistTypeSelectBlock(
    modifier: Modifier = Modifier,
    artistSubTypeOptions: List<ProductArtistType>,
    artistSubTypeSelected: MutableState<List<ProductArtistType>>,
    artistCreateTypeOptions: List<ProductArtistType>,
    artistCreateTypeSelected: MutableState<List<ProductArtistType>>,
) {
    // Returning before the Column means that, when both lists are empty, not even the outer
    // padding takes up space.
    if (artistSubTypeOptions.isEmpty() && artistCreateTypeOptions.isEmpty()) {
        return
    }
    // The padding comes first in the chain, so the caller's modifier acts inside the fixed 12
    // spacing rather than around it.
    Column(
        modifier = Modifier
            .padding(Spacing.spacing12)
            .then(modifier)
    ) {
        if (artistSubTypeOptions.isNotEmpty()) {
            CommonTitle(
                title = stringResource(Res.string.select_artist_type),
            )
            FlowRow(
                modifier = Modifier.padding(top = 16.dp),
                mainAxisSpacing = Spacing.spacing8,
                crossAxisSpacing = Spacing.spacing8,
            ) {
                artistSubTypeOptions.forEach {
                    // The selection is read from the state during composition, so any change to
                    // the list recomposes the tags with fresh statuses. Options that are equal to
                    // each other show the same status.
                    val isSelected = artistSubTypeSelected.value.contains(it)
                    AppSelectableTag(
                        text = it.name,
                        selectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                        onValueChanged = {
                            artistSubTypeSelected.value = artistSubTypeSelected.value.toMutableList()
                                .apply {
                                    // isSelected was captured at composition time. A selected tag
                                    // is removed (only its first equal entry), and an unselected
                                    // one is appended at the end, so the list keeps tap order.
                                    // Assigning the new list to value is what notifies Compose of
                                    // the change.
                                    if (isSelected) {
                                        remove(it)
                                    } else {
                                        add(it)
                                    }
                                }
                        },
                        modifier = Modifier.widthIn(min = selectableTagMinWidth()),
                        contentPadding = PaddingValues(8.dp),
                    )
                }
            }
        }
        // The title's top padding separates it from the first group, but it is still applied when
        // the first group is hidden.
        if (artistCreateTypeOptions.isNotEmpty()) {
            CommonTitle(
                modifier = Modifier.padding(top = 16.dp),
                title = stringResource(Res.string.select_artist_create_type),
            )
            FlowRow(
                modifier = Modifier.padding(top = 16.dp),
                mainAxisSpacing = Spacing.spacing8,
                crossAxisSpacing = Spacing.spacing8,
            ) {
                artistCreateTypeOptions.forEach {
                    val isSelected = artistCreateTypeSelected.value.contains(it)
                    AppSelectableTag(
                        text = it.name,
                        selectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                        onValueChanged = {
                            artistCreateTypeSelected.value =
                                artistCreateTypeSelected.value.toMutableList().apply {
                                    // This uses the same toggle rule as the first group, applied
                                    // only to the create-type state, so the two selections never
                                    // change each other.
                                    if (isSelected) {
                                        remove(it)
                                    } else {
                                        add(it)
                                    }
                                }
                        },
                        modifier = Modifier.widthIn(min = selectableTagMinWidth()),
                        contentPadding = PaddingValues(8.dp),
                    )
                }
            }
        }
    }
}
