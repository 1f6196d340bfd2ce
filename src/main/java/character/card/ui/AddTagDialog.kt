/*
 * Shows a bottom-sheet form for entering a tag name and value, used both to add a new tag and to
 * edit an existing one. The two inputs live in saveable Compose state seeded from the initial
 * arguments, and tapping a suggested tag copies it into the name field. Confirm trims both inputs,
 * rejects a name already in existingTagNames unless it is the tag's own original name, and
 * otherwise passes the pair to onConfirm. Visibility stays with the caller through show and
 * onDismiss, since nothing here hides the sheet after confirming.
 */
package character.card.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.common.showToast
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogDefaultTopBar as BottomSheetTitleBar
import app.button2.AppButton
import app.text2.AppTextField as AppCountTextField
import app.button2.AppButtonSmall
import app.tag.AppTag
import theme.ThemeTokens as AppTheme
import compose.withAlpha
import app.ui.spacer.FilledGroupSpacer

/**
 * Add/Edit tag dialog.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AddTagDialog(
    show: Boolean,
    suggestedTags: List<String>,
    existingTagNames: Set<String>,
    initialTagName: String = "",
    initialTagValue: String = "",
    isEditing: Boolean = false,
    maxTagNameLength: Int,
    maxTagValueLength: Int,
    onConfirm: (String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Nothing is composed while the dialog is hidden.
    if (!show) return

    // Keyed on show, and the early return drops this state while hidden, so each opening starts
    // again from initialTagName and initialTagValue; rememberSaveable then keeps typed text across
    // configuration changes.
    var tagName by rememberSaveable(show) { mutableStateOf(initialTagName) }
    var tagValue by rememberSaveable(show) { mutableStateOf(initialTagValue) }
    val context = LocalContext.current

    // The same dialog serves both modes, and isEditing only switches the title text.
    val title = if (isEditing) stringResource(R.string.character_card_edit_tag)
    else stringResource(R.string.character_card_add_tag)

    // The shape and fill are shared by both fields so they look alike.
    val fieldShape = RoundedCornerShape(4.dp)
    val fieldColor = AppTheme.colors.fill.secondary

    // dismissOnClickOutside is false, so a tap outside the sheet does not close it and the typed
    // text stays.
    BottomSheetDialog(
        show = show,
        onDismiss = onDismiss,
        dismissOnClickOutside = false,
    ) {
        BottomSheetTitleBar(
            title,
            {
                // Enabled only when the trimmed name is non-empty, so a name of "   " leaves the
                // button disabled; onClick checks this again before acting.
                AppButtonSmall(
                    text = stringResource(R.string.common_confirm),
                    modifier = Modifier.padding(end = 16.dp),
                    enabled = tagName.trim().isNotEmpty(),
                    onClick = {
                        val trimmedName = tagName.trim()
                        if (trimmedName.isNotEmpty()) {
                            // The original name is exempt so an edited tag can keep its own name.
                            // For example, with existing {"Age", "Height"} and initialTagName
                            // "Age", confirming "Age" passes but "Height" shows the toast. When
                            // adding, initialTagName defaults to "" and a trimmed name is never
                            // empty, so the exemption never applies.
                            if (trimmedName in existingTagNames && trimmedName != initialTagName) {
                                showToast(context, context.getString(R.string.character_card_tag_exists), long = false)
                            } else {
                                // The value is trimmed too and may be empty; only the name is
                                // required.
                                onConfirm(trimmedName, tagValue.trim())
                            }
                        }
                    },
                )
            },
            onDismiss,
        )
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
            Text(
                text = stringResource(R.string.character_card_tag_name_label),
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The modifier order clips first, then fills, then pads, so the fill follows the
            // rounded corners and the text sits inside it; maxLength caps the name at
            // maxTagNameLength.
            AppCountTextField(
                value = tagName,
                onValueChange = { tagName = it },
                modifier = Modifier.fillMaxWidth().clip(fieldShape).background(fieldColor)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                label = stringResource(R.string.character_card_tag_name),
                maxLength = maxTagNameLength,
                singleLine = true,
                contentPadding = PaddingValues(0.dp),
            )
            // The row is composed only when there are suggestions, so an empty list leaves no
            // extra top padding.
            if (suggestedTags.isNotEmpty()) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Tapping a tag replaces the whole name field with that tag, discarding any
                    // typed text.
                    suggestedTags.forEach { tag ->
                        AppTag(
                            tag = tag,
                            contentBackground = AppTheme.colors.fill.light,
                            borderColor = Color.Transparent,
                            textColor = MaterialTheme.colorScheme.onSurface,
                            fontSize = AppTheme.text.caption.fontSize,
                            horizontalPadding = 8.dp,
                            verticalPadding = 8.dp,
                            textStyle = AppTheme.text.caption,
                            cornerRadius = 4.dp,
                            onClick = { tagName = tag },
                        )
                    }
                }
            }
            Text(
                text = stringResource(R.string.character_card_tag_value_label),
                modifier = Modifier.padding(top = 20.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The value field allows several lines in a fixed 120dp height and is capped at
            // maxTagValueLength.
            AppCountTextField(
                value = tagValue,
                onValueChange = { tagValue = it },
                modifier = Modifier.fillMaxWidth().height(120.dp).clip(fieldShape).background(fieldColor)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                label = stringResource(R.string.character_card_tag_value),
                maxLength = maxTagValueLength,
                singleLine = false,
                contentPadding = PaddingValues(0.dp),
            )
        }
        FilledGroupSpacer()
    }
}
