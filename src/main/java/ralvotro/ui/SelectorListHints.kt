package ralvotro.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.layout.EmptyLayout
import com.netease.huajia.R
import theme.ThemeTokens

// The type grid's empty and end-of-list rows (ralvotro/ui/PhysicalTypeSelectorPage), held by no
// file: written from their caller with the build's empty layout and the list end's words.

@Composable
fun EmptyPlaceholder() {
    EmptyLayout(title = stringResource(R.string.empty_goods), modifier = Modifier.fillMaxWidth())
}

@Composable
fun NoMoreHint() {
    Text(
        text = stringResource(R.string.end_of_list_hint),
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        textAlign = TextAlign.Center,
        style = ThemeTokens.typography.caption,
        color = ThemeTokens.colors.text.secondary,
    )
}
