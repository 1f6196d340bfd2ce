/*
 * Supplies composables for an invitation time-limit dialog. itemComposable exposes the private
 * single-option renderer as a lambda taking a modifier, an option and a selected flag.
 * TimeLimitOptionsList builds eight options and holds the current selection in remembered state.
 * It passes the options and the selection to showInvitationTimeLimitContent, whose selectItem
 * callback writes the new choice back into that state. listComposable wraps the list in a
 * no-argument lambda.
 */
package invite.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.netease.huajia.projects.model.ProjectConfigOption

internal object InvitationTimeLimitDialogComposables {

    @Composable
    private fun InvitationTimeLimitItem(modifier: Modifier, item: ProjectConfigOption, isSelected: Boolean) {
        showInvitedTimeLimitContentItem(item = item, isSelected = isSelected, modifier = modifier)
    }

    val itemComposable: @Composable (Modifier, ProjectConfigOption, Boolean) -> Unit = {
            modifier, item, isSelected ->
        InvitationTimeLimitItem(modifier = modifier, item = item, isSelected = isSelected)
    }

    @Composable
    private fun TimeLimitOptionsList() {
        // The first option comes from create() with no argument; the other seven pass an empty
        // string.
        val defaultOption = ProjectConfigOption.create()
        val options = listOf(
            defaultOption,
            ProjectConfigOption.create(""),
            ProjectConfigOption.create(""),
            ProjectConfigOption.create(""),
            ProjectConfigOption.create(""),
            ProjectConfigOption.create(""),
            ProjectConfigOption.create(""),
            ProjectConfigOption.create("")
        )
        // The initial value is computed once, so a user's choice survives recomposition; it starts
        // at index 1, the second option.
        val selectedItem = remember { mutableStateOf(options[1]) }

        // A tap reports through selectItem, which updates the state and recomposes this list with
        // the new selection.
        showInvitationTimeLimitContent(
            items = options,
            selectedItem = selectedItem.value,
            selectItem = { selectedItem.value = it }
        )
    }

    private val listComposable: @Composable () -> Unit = {
        TimeLimitOptionsList()
    }
}
