package app.button2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's secondary buttons (the older dialogs' cancel and second actions): drawn as the hollow
 * button, [text] (or [placeholder] while it is empty) in the primary colour inside its outline.
 */
@Composable
fun AppSecondaryButtonLarge(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedLarge,
    placeholder: String? = null,
    onClick: () -> Unit,
) = AppHollowButton(text.ifEmpty { placeholder.orEmpty() }, modifier, contentPadding, onClick)

@Composable
fun AppSecondaryButtonMedium(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedMedium,
    placeholder: String? = null,
    onClick: () -> Unit,
) = AppHollowButton(text.ifEmpty { placeholder.orEmpty() }, modifier, contentPadding, onClick)
