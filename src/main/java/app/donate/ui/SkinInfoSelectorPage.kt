/*
 * Lists the user's skins from `SkinRepository`'s flow in a lazy column and marks the one worn. A
 * tap on any other row wears that skin in a coroutine, and `viewModel.visible` is true for as long
 * as the `wearSkin` call runs. The list recomposes when the repository's flow emits, so the worn
 * mark follows the flow and not the tap.
 */
package app.donate.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.elbetro.SkinRepository
import app.theme.AppTheme
import com.netease.huajia.order_donate.model.PrepareDonatePayloads
import donate.viewmodel.VisibilityViewModel
import kotlinx.coroutines.launch
import resources.StringRes

/**
 * The donate form's skin choice (held by no file; written from `SkinInfoSelectorActivity`'s call): the user's
 * message skins from `SkinRepository`, the worn one marked; a tap wears another, with the loading dialog meanwhile.
 */
@Composable
internal fun skinInfoSelectorPage(viewModel: VisibilityViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The list starts empty and stays so until the flow emits, so the page shows no rows at first.
    val skins by SkinRepository.skins.collectAsState(emptyList())
    LazyColumn {
        // Keying by skin id keeps each row's identity when the list's order or contents change.
        items(skins, key = { it.skinInfo.id }) { skin ->
            val wearing = skin.wearStatus == PrepareDonatePayloads.WearStatus.WEARING
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !wearing) {
                        scope.launch {
                            // This flag brackets the suspend call: it is set before `wearSkin`
                            // starts and cleared only after it returns.
                            viewModel.visible.value = true
                            SkinRepository.wearSkin(skin.skinInfo.id, context)
                            viewModel.visible.value = false
                        }
                    }
                    .padding(16.dp),
            ) {
                // The weight takes the row's spare width, which pushes the wearing label to the
                // row's end.
                Text(text = skin.skinInfo.name, modifier = Modifier.weight(1f), style = AppTheme.text.body1)
                if (wearing) {
                    Text(text = stringResource(StringRes.skinWearing), style = AppTheme.text.caption)
                }
            }
        }
    }
}
