/*
 * Builds the tag editor screen on the shared scaffold. The top bar's back goes straight to onBack.
 * Its confirm button starts the view model's scene entry in a coroutine. The body hands the whole
 * view model to the tag content, which scrolls inside the scaffold's padding.
 */
package artworkui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.artwork.viewer.ArtworkTagEditorViewModel
import app.artworks.ui.TagEditorContent
import app.button2.AppButtonXS as appButtonXs
import app.layout.AppScaffold
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import compose.paddingAllInt
import kotlinx.coroutines.launch

/** The tag editor page: the tags under a top bar whose confirm hands the choice to the scene's action. */
@Composable
fun EditorPage(viewModel: ArtworkTagEditorViewModel, onBack: () -> Unit) {
    // Read during composition because the click lambda runs outside it, where LocalContext cannot
    // be read; the scene entry is given this context.
    val context = LocalContext.current
    // handleSceneEntry suspends, so the confirm click launches it in this scope, which is
    // cancelled when the page leaves the composition.
    val scope = rememberCoroutineScope()
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.artwork_tag_editor_title),
                onNavigationClick = onBack,
                actions = {
                    appButtonXs(
                        text = stringResource(R.string.artwork_tag_editor_confirm),
                        modifier = Modifier.paddingAllInt(8),
                        onClick = { scope.launch { viewModel.handleSceneEntry(context) } },
                    )
                },
            )
        },
        content = { innerPadding ->
            TagEditorContent(Modifier.padding(innerPadding).fillMaxSize().verticalScroll(rememberScrollState()), viewModel)
        },
    )
}
