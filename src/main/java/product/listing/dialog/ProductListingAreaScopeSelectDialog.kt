/*
 * Shows a bottom sheet where the user picks one area scope option and then confirms it.
 * showAreaScopeSelectDialog wraps renderDialogScaffold in BottomSheetDialog. The scaffold owns the
 * selected-option state and gives a getter to both the confirm button and the option list, and a
 * setter only to the list. Tapping an item only records it. onConfirmClicked fires only when
 * confirm is pressed with a selection; otherwise a toast is shown. Nothing here hides the sheet
 * after confirming. setShouldShowToFalse is wired only to the sheet's onDismiss and the title
 * bar's close action.
 */
package product.listing.dialog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold as bottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.listing.ImageResources
import app.listing.StringIds
import common.CommonStrings
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.product_listing.model.ProductListingAreaScopeOption

/**
 * cancelable is false by default and is passed as dismissOnClickOutside, so a caller must opt in
 * to tap-outside dismissal.
 */
@Composable
fun showAreaScopeSelectDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    options: List<ProductListingAreaScopeOption>,
    onConfirmClicked: (ProductListingAreaScopeOption) -> Unit,
    cancelable: Boolean = false,
) {
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        content = {
            renderDialogScaffold(
                setShouldShowToFalse = setShouldShowToFalse,
                onConfirmClicked = onConfirmClicked,
                options = options
            )
        },
        dismissOnClickOutside = cancelable,
    )
}

@Composable
private fun renderDialogScaffold(
    setShouldShowToFalse: (() -> Unit),
    onConfirmClicked: (ProductListingAreaScopeOption) -> Unit,
    options: List<ProductListingAreaScopeOption>,
) {
    val context = LocalContext.current
    // The selection starts as null each time the scaffold enters composition. It is remembered
    // here so the button and the list share one value.
    var selectedOption by remember { mutableStateOf<ProductListingAreaScopeOption?>(null) }
    bottomSheetDialogScaffold(
        topBar = {
            renderDialogTitle(
                setShouldShowToFalse = setShouldShowToFalse
            )
        },
        bottomBar = {
            Column {
                // The selection is passed as a getter rather than a value, so the click handler
                // reads the state current at click time instead of a captured snapshot.
                renderConfirmButton(
                    context = context,
                    onConfirmClicked = onConfirmClicked,
                    getSelectedOption = { selectedOption }
                )
            }
        },
        content = {
            renderOptionList(
                options = options,
                getSelectedOption = { selectedOption },
                setSelectedOption = { selectedOption = it }
            )
        }
    )
}

@Composable
private fun renderDialogTitle(
    setShouldShowToFalse: () -> Unit
) {
    dialogDefaultTopBar(
        title = stringResource(StringIds.areaScopeTitle),
        onClose = setShouldShowToFalse
    )
}

@Composable
private fun ColumnScope.renderConfirmButton(
    context: Context,
    onConfirmClicked: (ProductListingAreaScopeOption) -> Unit,
    getSelectedOption: () -> ProductListingAreaScopeOption?,
) {
    FilledWeakSpacer()
    // The button is always enabled, so an empty selection is caught inside onClick rather than by
    // disabling the button.
    appButtonLarge(
        text = stringResource(CommonStrings.confirm),
        modifier = Modifier
            .padding(
                horizontal = 12.dp,
                vertical = 16.dp
            ),
        enabled = true,
        onClick = {
            val option = getSelectedOption()
            if (option == null) {
                // The labelled return leaves only the onClick lambda. The toast is shown and
                // onConfirmClicked is skipped when no option has been chosen.
                showToast(context, context.getString(StringIds.areaScopeNotSelected))
                return@appButtonLarge
            }
            onConfirmClicked(option)
        }
    )
}

@Composable
private fun ColumnScope.renderOptionList(
    options: List<ProductListingAreaScopeOption>,
    getSelectedOption: () -> ProductListingAreaScopeOption?,
    setSelectedOption: (ProductListingAreaScopeOption) -> Unit,
) {
    // weight(1f, false) lets the list shrink to leave room for the bottom bar without forcing it
    // to fill the space. verticalScroll makes any overflow scrollable.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .weight(1f, false)
            .padding(
                start = 16.dp,
                top = 6.dp,
                end = 16.dp,
                bottom = 12.dp
            ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // An item is marked selected by equality (==) with the held option, so equal entries in
        // options would all appear selected together.
        for (item in options) {
            ProductAreaScopeOrTypesSelectItem(
                selected = item == getSelectedOption(),
                title = item.title,
                icon = null,
                descriptions = listOfNotNull(item.description),
                showIcon = false,
                endIcon = when (item.scope) {
                    ProductListingAreaScopeOption.Scope.OVERSEA -> ImageResources.overseaIcon
                    ProductListingAreaScopeOption.Scope.DOMESTIC -> ImageResources.domesticIcon
                    // An option whose scope is null gets no end icon, and showIcon is false for
                    // every item.
                    null -> null
                },
                showBadge = false,
                onClicked = { setSelectedOption(item) },
            )
        }
    }
}
