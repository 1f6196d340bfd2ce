/*
 * Lays out the custom reject reason page from the view model's rejectedReasons list and passes
 * every action back through callbacks. The page changes nothing itself: edit hands the tapped
 * reason to onSelectReason, delete hands it to onDelete, and the add button calls onAdd, so the
 * caller changes the list. ReasonRow draws one reason per row.
 */
package commission.detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import app.theme.AppTheme
import app.ui.divider.ListDivider
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.project_invite_base.model.RejectedReason
import commission.detail.vm.CustomRejectInviteReasonViewModel
import compose.withAlpha

/**
 * The artist's own reject reasons, opened from the reject-reason sheet's manage entry: each reason's
 * title and words with its edit and delete actions, and the add button under them. Written from its
 * caller (`CustomRejectInviteReasonActivity`, which owns the sheets and the delete confirmation);
 * no file holds it.
 */
@Composable
fun CustomRejectInviteReasonPage(
    viewModel: CustomRejectInviteReasonViewModel,
    onClosePage: () -> Unit,
    onSelectReason: (RejectedReason) -> Unit,
    onDelete: (RejectedReason) -> Unit,
    onAdd: () -> Unit,
) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(title = stringResource(R.string.reject_reason_custom_page_title), onNavigationClick = onClosePage)
        },
        content = { contentPadding ->
            Column(Modifier.padding(contentPadding).fillMaxSize()) {
                // weight(1f) gives the scrolling list all the height left after the button, so the
                // add button stays at the bottom however long the list is.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    // Every reason gets a row and a divider, the last one too; an empty list
                    // leaves only the add button.
                    viewModel.rejectedReasons.value.forEach { reason ->
                        ReasonRow(reason, onEdit = { onSelectReason(reason) }, onDelete = { onDelete(reason) })
                        ListDivider(horizontalPadding = 16.dp)
                    }
                }
                AppButtonLarge(
                    text = stringResource(R.string.reject_reason_custom_add),
                    modifier = Modifier.padding(16.dp),
                    onClick = onAdd,
                )
            }
        },
    )
}

@Composable
private fun ReasonRow(reason: RejectedReason, onEdit: () -> Unit, onDelete: () -> Unit) {
    // The grey for the description and the two action labels: onSurface at the theme's secondary
    // text alpha.
    val secondary = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the title and description fill the width the edit and delete labels
        // leave, and those labels keep their natural size.
        Column(Modifier.weight(1f)) {
            Text(reason.title, style = AppTheme.text.subtitle1)
            // The property is copied to a local so the null check below smart-casts it for Text.
            val description = reason.description
            if (!description.isNullOrEmpty()) {
                Text(description, Modifier.padding(top = 4.dp), color = secondary, style = AppTheme.text.body2)
            }
        }
        val edit = stringResource(R.string.reject_reason_custom_edit)
        Text(edit, Modifier.padding(start = 12.dp).clickableHuajia(edit, onClick = onEdit), color = secondary)
        val delete = stringResource(R.string.reject_reason_custom_delete)
        // Tapping delete only calls onDelete with this row's reason; any confirmation happens in
        // the caller.
        Text(delete, Modifier.padding(start = 12.dp).clickableHuajia(delete, onClick = onDelete), color = secondary)
    }
}
