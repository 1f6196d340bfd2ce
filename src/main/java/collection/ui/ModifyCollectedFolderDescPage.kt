/*
 * Builds the edit form for a collected folder's text fields from two inputs that both read from
 * and write into the view model's form state. Each keystroke goes through a private handler that
 * assigns the new string to the matching form-state value. The next composition then reads that
 * value back, so the form state is the single source for both fields.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.spacer.GroupSpacer
import app.ui.spacer.WeakSpacer
import form.FormCountTextField as FormCountTextFieldString
import form.FormDeleteRow
import collection.res.ModifyDescStrings
import collection.vm.ModifyCollectedFolderInfoViewModel

object ModifyCollectedFolderDescPage {
    @Composable
    fun modifyDescPage(viewModel: ModifyCollectedFolderInfoViewModel) {
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            GroupSpacer()
            // This row's value is bound to collectedFolderName, even though its label comes from
            // the desc string resource, so edits here change the name field.
            FormDeleteRow(
                modifier = Modifier.background(MaterialTheme.colorScheme.background),
                value = viewModel.formState.collectedFolderName.value,
                label = stringResource(ModifyDescStrings.desc),
                onValueChange = { desc -> onDescriptionChanged(viewModel, desc) }
            )
            WeakSpacer()
            // The counted field caps input through baseMaxCount = 200 and stops growing at 240dp,
            // so longer text stays inside that height.
            FormCountTextFieldString(
                value = viewModel.formState.collectedFolderDesc.value,
                onValueChange = { secondary -> onSecondaryTextChanged(viewModel, secondary) },
                modifier = Modifier.background(MaterialTheme.colorScheme.background).heightIn(max = 240.dp),
                placeholder = stringResource(ModifyDescStrings.secondary),
                baseMaxCount = 200
            )

        }
    }

    /**
     * Writes the raw input with no trimming or validation, so an empty string is stored as is.
     */
    private fun onDescriptionChanged(viewModel: ModifyCollectedFolderInfoViewModel, desc: String) {
        viewModel.formState.collectedFolderName.value = desc
    }

    /**
     * Stores the secondary text unchanged; the 200 limit is left to the text field.
     */
    private fun onSecondaryTextChanged(viewModel: ModifyCollectedFolderInfoViewModel, secondary: String) {
        viewModel.formState.collectedFolderDesc.value = secondary
    }
}
