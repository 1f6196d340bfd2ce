package product.listing.dialog

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.dialog.stateAlertDialog
import app.listing.StringIds

@Composable
fun CopyrightNoticeDialog(shouldShow: MutableState<Boolean>, setShowToFalse: () -> Unit) {
    stateAlertDialog(
        shouldShow = shouldShow,
        title = stringResource(StringIds.copyrightNoticeTitle),
        text = buildAnnotatedString {
            val textIds = arrayOf(
                StringIds.copyrightNoticePart1,
                StringIds.copyrightNoticePart2,
                StringIds.copyrightNoticePart3,
            )
            // Every second part is highlighted with the theme color
            textIds.forEachIndexed { index, textId ->
                val text = stringResource(textId)
                // Indices 0 and 2 are appended plain. Index 1 is wrapped in a span colored with
                // the theme's primary color, so only the middle part stands out.
                if (index % 2 == 0) append(text) else withStyle(SpanStyle(MaterialTheme.colors.primary)) {
                    append(text)
                }
            }
        },
        onDismissClicked = {},
        negativeText = stringResource(StringIds.copyrightNoticeButton),
        onNegativeClicked = setShowToFalse,
        onPositiveClicked = {},
    )
}
