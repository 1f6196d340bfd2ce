/*
 * Builds a full-height bottom sheet that lists paged items under a title bar, plus a send button
 * for its rows. The caller owns the visibility flag: SenderDialog passes it as the sheet's show
 * state, and both the close action and sheet dismissal call setShouldShowToFalse, which must set
 * that flag to false for the sheet to hide.
 */
package app.imchat.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.button2.AppHollowButton
import common.CommonStrings
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.layout.ListPageLoader

@Composable
fun<T: Any> SenderDialog(
    shouldShow: Boolean,
    title: String,
    items: LazyPagingItems<T>,
    content: @Composable () -> Unit,
    setShouldShowToFalse: () -> Unit,
    onDismissed: () -> Unit,
) {
    val density = LocalDensity.current
    // The status bar inset is given in pixels and is converted with the current density, so 72 px
    // at density 3 gives 24 dp.
    val statusBarHeightDp = with(density) { WindowInsets.statusBars.getTop(density).toDp() }
    val configuration = LocalConfiguration.current
    // With an 800 dp screen and a 24 dp status bar, the scaffold below is 776 dp tall.
    val screenHeightDp = configuration.screenHeightDp.dp
    // skipPartiallyExpanded opens the sheet straight to full height; back hides it the same way as
    // the close button, and onDismissed runs once it is hidden.
    BottomSheetDialog(
        show = shouldShow, onDismiss = setShouldShowToFalse, onClosed = onDismissed,
        skipPartiallyExpanded = true,
    ) {
        BottomSheetDialogScaffold(
            // The sheet fills the screen below the status bar
            modifier = Modifier
                .height(screenHeightDp - statusBarHeightDp),
            topBar = {
                dialogDefaultTopBar(title = title, onClose = setShouldShowToFalse,)
            },
            content = {
                ListPageLoader(
                    items = items,
                    enabled = false,
                    content = content,
                )
            },
        )
    }
}

@Composable
fun SendButton(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    AppHollowButton(
        modifier = modifier.alpha(0.7f),
        text = stringResource(CommonStrings.send),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp,),
        onClick = onClicked,
    )
}
