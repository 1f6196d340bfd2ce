/*
 * Draws a bottom-sheet group picker in Compose. It keeps the checked ids in a local snapshot list
 * and reads follow states from a shared repository flow. A check box edits that list directly, but
 * a follow switch only reports through the callback, so the switch shows what the flow or the
 * group's flag holds rather than the tap itself.
 */
package app.feed2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.dialog.BottomSheetDialog
import app.feed.AlteVanRepository
import app.theme.AppTheme
import common.CommonStrings
import com.netease.huajia.route.FeedEditorRouter.AlteVan

/**
 * The group picker that AlteVanSelectorActivity shows: the paged groups with a check box each (the
 * pre-selected ids start checked), a follow switch per group when [onSubscribeChanged] is given (the
 * follow as last changed in the app, else the group's own),
 * and confirm/cancel actions. Confirm hands back the checked ids in the order they were checked.
 */
@Composable
fun AlteVanSelectorDialog(
    show: Boolean,
    groups: LazyPagingItems<AlteVan>,
    preSelectedGroupIds: List<String>,
    scene: FeedType,
    onSubscribeChanged: ((String, Boolean) -> Unit)?,
    onConfirm: (List<String>) -> Unit,
    onNegativeClick: () -> Unit,
) {
    // Keyed on preSelectedGroupIds, compared by equality: a different pre-selection rebuilds the
    // checked ids and drops checks made since, while the same list keeps them across
    // recompositions.
    val selectedIds = remember(preSelectedGroupIds) { mutableStateListOf(*preSelectedGroupIds.toTypedArray()) }
    // Maps a group id to its follow state. An id missing from the map falls back to the group's
    // isSubscribed, with null counting as not followed.
    val follows by AlteVanRepository.groupFollowState.collectAsState()
    BottomSheetDialog(show = show, onDismiss = onNegativeClick) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp)) {
                // Reading groups[index] also lets paging load further pages. An item that is still
                // null draws no row.
                items(count = groups.itemCount) { index ->
                    val group = groups[index] ?: return@items
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Checking appends the id, so confirm's order follows check order, and
                        // unchecking removes it. For example, pre-selected [a], then checking c
                        // and then b, gives [a, c, b].
                        Checkbox(
                            checked = group.id in selectedIds,
                            onCheckedChange = { checked -> if (checked) selectedIds.add(group.id) else selectedIds.remove(group.id) },
                        )
                        Text(text = group.name, style = AppTheme.text.body2, modifier = Modifier.weight(1f))
                        // The follow switch appears only when a callback is given and the scene is
                        // SUBSCRIBE. Other scenes show check boxes alone.
                        if (onSubscribeChanged != null && scene == FeedType.SUBSCRIBE) {
                            Switch(
                                checked = follows[group.id] ?: (group.isSubscribed == true),
                                onCheckedChange = { subscribe -> onSubscribeChanged(group.id, subscribe) },
                            )
                        }
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onNegativeClick) { Text(text = stringResource(CommonStrings.cancel)) }
                // Copies the list, so the caller gets a fixed list rather than the live state
                // list.
                TextButton(onClick = { onConfirm(selectedIds.toList()) }) { Text(text = stringResource(CommonStrings.confirm)) }
            }
        }
    }
}
