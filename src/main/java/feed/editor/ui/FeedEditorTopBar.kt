/*
 * Builds the editor's top app bar. It picks the title and the submit-button text by whether the
 * editor is creating a new post or editing an existing one, and passes back-navigation and submit
 * taps to the caller.
 */
package feed.editor.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonXS
import com.netease.huajia.R
import app.feed3.EditorMode
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon

@Composable
fun FeedEditorTopBar(
    mode: EditorMode,
    submitEnabled: Boolean,
    onBackClicked: () -> Unit,
    onSubmitClicked: () -> Unit,
) {
    // Both when expressions must cover every EditorMode case, so adding a mode forces a title and
    // a button text to be chosen here.
    val title = when (mode) {
        EditorMode.Normal -> stringResource(R.string.feed_editor_title_new)
        is EditorMode.Edit -> stringResource(R.string.feed_editor_title_edit)
    }
    val submitText = when (mode) {
        EditorMode.Normal -> stringResource(R.string.feed_editor_submit)
        is EditorMode.Edit -> stringResource(R.string.feed_editor_saved)
    }

    AppCommonTopAppBar(
        title = title,
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = onBackClicked,
        actions = {
            AppButtonXS(
                text = submitText,
                modifier = Modifier.padding(end = 12.dp),
                enabled = submitEnabled,
                onClick = onSubmitClicked,
            )
        },
    )
}
