/*
 * Builds a two-action menu dialog for a custom user tag on top of ParamSelectDialog, passing it
 * one list entry for editing and a custom content row for deleting. Each action only forwards to a
 * caller callback, and visibility is driven by the caller through shouldShow and
 * setShouldShowToFalse.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.interaction.clickableHuajia
import com.netease.huajia.R.string as StringRes

@Composable
fun CustomUserMoreDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    onEditTagName: () -> Unit,
    onDeleteTag: () -> Unit,
) {
    // The list holds only the edit entry, with value "edit" as the key the selection handler
    // matches; the delete action is not in this list but in the content row below.
    val menuData = listOf(
        DialogParamData(
            title = stringResource(StringRes.edit_tag_name),
            value = "edit",
        ),
    )

    // The selected list is empty and the checkmark is off, so the dialog acts as a plain action
    // menu rather than a picker.
    ParamSelectDialog(
        show = shouldShow,
        title = null,
        paramList = menuData,
        selectedParamList = emptyList(),
        showCheckmark = false,
        setShouldShowToFalse = setShouldShowToFalse,
        onSelectedListAlt = { params ->
            val value = params.firstOrNull()?.value
            if (value == "edit") {
                // Only the first selected param is checked; if the list is empty its value is
                // null, so no callback runs.
                onEditTagName()
            }
        },
        commissionState = TextAlign.Left,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 17.dp)
                    .clickableHuajia(
                        label = "删除用户分组点击",
                    ) {
                        // A tap on this row calls onDeleteTag directly, outside
                        // ParamSelectDialog's own selection handling.
                        onDeleteTag()
                    },
            ) {
                Text(
                    text = stringResource(StringRes.delete_tag),
                    style = MaterialTheme.typography.body1,
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Left,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        },
    )
}
