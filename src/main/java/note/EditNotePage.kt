/*
 * Renders one single-line note field backed by EditNoteViewModel state. Each edit first goes
 * through validateNote, which enforces the 15-character cap and sends an error message to the view
 * model. onNoteChanged then stores the accepted text. The clear button exists only while the note
 * is non-empty and empties it directly. Because the field reads noteText from Compose state, any
 * view-model write, including loadArgs, redraws it.
 */
package note

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppIconButton
import com.netease.huajia.R
import app.ui.spacer.FilledGroupSpacer
import app.text2.AppTextField
import app.theme.AppTheme

@Composable
fun EditNotePage(
    viewModel: EditNoteViewModel = viewModel()
) {
    // The callbacks below are remembered with the view model as their key, so the same lambda
    // instances are reused across recompositions unless the view model changes.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FilledGroupSpacer()
        // Reading this Compose-backed property subscribes the page to it, so clearing or loading a
        // note recomposes the field and shows or hides the trailing icon.
        val noteText = viewModel.noteText
        
        // AppTextField passes every edit through inputFilter before onValueChange, so the stored
        // note stays within the limit.
        AppTextField(
            value = noteText,
            onValueChange = remember(viewModel) { { newText: String -> onNoteChanged(viewModel, newText) } },
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface),
            label = "请填写备注内容（最多15字）",
            inputFilter = remember(viewModel) { { originalText: String, inputText: String -> validateNote(viewModel, originalText, inputText) } },
            valueTextStyle = AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface),
            labelTextStyle = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            ),
            contentPadding = PaddingValues(start = 12.dp, top = 12.dp, bottom = 12.dp),
            singleLine = true,
            trailingIcon = if (noteText.isNotEmpty()) {
                {
                    // This button exists only for non-empty text. Clicking it empties the note,
                    // which removes the button on the next recomposition.
                    AppIconButton(
                        icon = R.drawable.ic_clear,
                        padding = PaddingValues(end = 12.dp),
                        contentDescription = null,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        onClick = remember(viewModel) { { clearNote(viewModel) } }
                    )
                }
            } else null
        )
    }
}

/**
 * Writes directly and skips validateNote, since empty text can never exceed the limit.
 */
private fun clearNote(viewModel: EditNoteViewModel) {
    viewModel.noteText = ""
}

/**
 * Receives text that validateNote has already accepted, so no length check is repeated here.
 */
private fun onNoteChanged(viewModel: EditNoteViewModel, newText: String) {
    viewModel.noteText = newText
}

/**
 * Returns the text the field should keep. Length counts UTF-16 units, so 15 plain characters pass,
 * while a single emoji counts as two toward the limit.
 */
private fun validateNote(viewModel: EditNoteViewModel, originalText: String, inputText: String): String {
    // Input longer than 15 characters is rejected and the previous text is kept.
    if (inputText.length > 15) {
        // This only records the message in errorMessage; the field itself shows nothing.
        viewModel.showError("备注文案不能超过15个字")
        return originalText
    }
    return inputText
}
