/*
 * Shows a tip as a bottom sheet with a centred title, a close icon and a scrollable body. Whether
 * it shows is read from the caller's MutableState. Both the sheet's own dismiss and the close icon
 * set that state to false, so the caller opens it again only by setting it back to true. The
 * public function owns visibility and dismissal, and the private helpers only lay out the title
 * row and body.
 */
package app.orderreview2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogScaffold
import app.dialog.DialogDimensions
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
internal fun CredibilityFieldTipDialog(shouldShow: MutableState<Boolean>, title: String, content: String) {
    BottomSheetDialog(
        isVisible = shouldShow.value,
        onDismiss = {
            shouldShow.value = false
        },
        skipHalfExpanded = true,
    ) {
        // The same state reset is passed down so the close icon hides the sheet exactly as a
        // dismiss from the sheet would.
        CredibilityFieldTipDialogContent(
            title = title,
            content = content,
            onDismiss = {
                shouldShow.value = false
            }
        )
    }
}

@Composable
private fun CredibilityFieldTipDialogContent(
    title: String,
    content: String,
    onDismiss: () -> Unit
) {
    // The bottom padding is sized by DialogDimensions.iconSize rather than a fixed dp value.
    BottomSheetDialogScaffold(
        modifier = Modifier.padding(
            bottom = DialogDimensions.iconSize,
        ),
        titleContent = { tipDialogTitle(title = title, onDismiss = onDismiss) },
    ) {
        tipDialogBody(content = content)
    }
}

@Composable
private fun tipDialogTitle(
    title: String,
    onDismiss: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        AppCloseIcon(onClick = onDismiss)
        // The symmetric 52dp horizontal padding keeps the title centred while clearing the left
        // edge, where the close icon is drawn at top-start in the same Box.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 52.dp, vertical = 8.dp)
                .align(Alignment.Center),
            text = title,
            style = AppTheme.text.title,
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun tipDialogBody(content: String) {
    // Scrolling is applied inside the padding, so long text scrolls within the padded area. The
    // remembered scroll state keeps its position across recompositions.
    Text(
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .verticalScroll(rememberScrollState()),
        text = content,
        style = MaterialTheme.typography.body2,
        color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.A4),
    )
}
