package app.button2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.unit.dp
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

/** The hollow button around the caller's own content (the invite row's invite entry); written from that caller. */
@Composable
fun AppSecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedMedium,
    content: @Composable RowScope.() -> Unit,
) = AppHollowBaseButton(
    MaterialTheme.shapes.large, contentPadding, true, BorderStroke(1.dp, MaterialTheme.colors.primary), onClick, "",
    MaterialTheme.colors.primary, modifier, content,
)
