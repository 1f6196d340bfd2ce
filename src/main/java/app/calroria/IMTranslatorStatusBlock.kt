package app.calroria

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.tag.IMTranslationTag
import app.tag.TranslationState

/**
 * The translation mark under a received text (written from its callers, the text and quote holders): the
 * build's `IMTranslationTag` in [translateState]; its tap cancels a shown translation, else asks for one.
 */
@Composable
fun IMTranslatorStatusBlock(
    hasTranslated: Boolean,
    translateState: TranslationState,
    onTranslationClicked: () -> Unit,
    onCancelTranslationClicked: () -> Unit,
) {
    Box(Modifier.padding(top = 8.dp)) {
        IMTranslationTag(translateState, onClick = if (hasTranslated) onCancelTranslationClicked else onTranslationClicked)
    }
}
