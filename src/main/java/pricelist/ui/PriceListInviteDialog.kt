/*
 * Shows a bottom sheet that lists price list items and reports the item the user chooses to
 * invite. The scaffold's top bar holds a titled close control. Its body hands the loading, error
 * and retry handling to AppLoadable, and the item list is the content of that call. The caller
 * owns visibility through show, and both dismissing the sheet and pressing close call
 * setShouldShowToFalse.
 */
package pricelist.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.layout.AppLoadable
import app.media.LabelRes
import app.pricelist.PriceListViewModel
import com.netease.huajia.route.PriceListRouter

@Composable
fun PriceListInviteDialog(
    show: Boolean, setShouldShowToFalse: () -> Unit, onInviteClicked: (PriceListRouter.PriceListItem) -> Unit,
    viewModel: PriceListViewModel
) {
    val context = LocalContext.current
    BottomSheetDialog(show = show, onDismiss = setShouldShowToFalse) {
        BottomSheetDialogScaffold(
            topBar = {
                Column { closeButton(setShouldShowToFalse, this) }
            }
        ) {
            dialogBody(viewModel, onInviteClicked, this)
        }
    }
}

/**
 * Runs inside the caller's ColumnScope so that the default top bar is laid out within the sheet's
 * top bar column.
 */
@Composable
private fun closeButton(setShouldShowToFalse: () -> Unit, scope: ColumnScope) {
    scope.run {
        dialogDefaultTopBar(
            title = stringResource(LabelRes.inviteDialogTitle),
            onClose = setShouldShowToFalse
        )
    }
}

@Composable
private fun dialogBody(
    viewModel: PriceListViewModel,
    onInviteClicked: (PriceListRouter.PriceListItem) -> Unit,
    scope: ColumnScope
) {
    scope.run {
        // The load state and error text both come from the view model's initial-load state, and
        // the retry action calls loadPriceDetail with false.
        AppLoadable(
            state = viewModel.state.pageFrontDataInitialLoadable,
            errorWithRetryText = viewModel.state.pageFrontDataInitialErrMsg.value,
            performLoad = { viewModel.loadPriceDetail(false) },
        ) {
            itemList(viewModel, onInviteClicked)
        }
    }
}

@Composable
private fun itemList(viewModel: PriceListViewModel, onInviteClicked: (PriceListRouter.PriceListItem) -> Unit) {
    val config = LocalConfiguration.current
    // The width is the full screen width in dp. It is not taken from the sheet's measured
    // constraints.
    val width = config.run { screenWidthDp.dp }
    // The invite callback is passed straight through, so a choice made in the list reaches the
    // caller's onInviteClicked unchanged. Preview mode is off, and the custom style is turned on.
    PageContent(
        viewModel = viewModel,
        preview = false,
        width = width,
        useCustomStyle = true,
        onInviteClicked = onInviteClicked,
        onFavorite = {
            // Nothing happens on this action inside the invite dialog.
        }
    )
}
