/*
 * Shows a bottom sheet where the user types an optional minimum and maximum count, kept in a
 * remembered nullable Pair of Ints. Each text edit from FormTextRangeRow replaces one end of the
 * pair and keeps the other. Tapping confirm checks the pair in order: both ends empty, minimum
 * above maximum, then maximum above maxCount. Any failed check shows a toast and leaves the sheet
 * open. A pair that passes goes to onConfirmClicked; the close icon and sheet dismissal both call
 * setShouldShowToFalse.
 */
package pritenex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.button2.AppButtonLarge as appButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import compose.paddingAllInt
import form.FormTextRangeRow
import res.BaseMessageData
import common.CommonStrings

@Composable

fun PriteNexAcceptCountsSelectorDialog(
    initialRange: Pair<Int?, Int?>?,
    maxCount: Int,
    onConfirmClicked: (Pair<Int?, Int?>) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // Captured during composition because the confirm click handler runs outside composition and
    // needs a Context for toasts and getString.
    val context = LocalContext.current

    // remember has no key, so initialRange seeds the state only once; later changes to the
    // argument are ignored while this dialog stays composed.
    val rangeState = remember {
        mutableStateOf<Pair<Int?, Int?>?>(initialRange)
    }

    // show is always true here, so the sheet is visible whenever this composable is composed;
    // dismiss requests go to setShouldShowToFalse.
    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
    ) {
        BottomSheetDialogScaffold(
            topBar = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 4.dp,
                            top = 8.dp,
                            end = 4.dp,
                            bottom = 0.dp
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The 52dp horizontal padding keeps the centered title from running under the
                    // close icon at CenterEnd of the same Box.
                    Text(
                        text = stringResource(BaseMessageData.H),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 52.dp, vertical = 8.dp)
                            .align(Alignment.Center),
                        color = MaterialTheme.colors.onSurface,
                        textAlign = TextAlign.Center,
                        style = AppTheme.text.subtitle1,
                    )

                    app.button2.AppCloseIcon(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        onClick = { setShouldShowToFalse() }

                    )
                }
            },

            bottomBar = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    app.ui.spacer.FilledWeakSpacer()

                    appButtonLarge(
                        text = stringResource(CommonStrings.confirm),
                        modifier = Modifier.paddingAllInt(16)
                    ) {
                        // Both ends read null when the whole state is null, so the first check
                        // also covers a dialog opened with no initial range and no input.
                        val minValue = rangeState.value?.first
                        val maxValue = rangeState.value?.second
                        // Example: initialRange null and nothing typed gives minValue and maxValue
                        // both null, so this toast shows.
                        if (rangeState.value == null || (minValue == null && maxValue == null)) {
                            showToast(
                                context = context,
                                msg = context.getString(BaseMessageData.G)
                            )
                            return@appButtonLarge
                        } else if (minValue != null && maxValue != null && minValue > maxValue) {
                            // Example: minimum 10 and maximum 5 lands here; when either end is
                            // null this comparison is skipped.
                            showToast(
                                context = context,
                                msg = context.getString(BaseMessageData.w)
                            )
                            return@appButtonLarge
                        } else if (maxValue != null && maxValue > maxCount) {
                            // Only the maximum is compared to maxCount; with maxCount 30, the pair
                            // (null, 45) is rejected but (50, null) passes.
                            showToast(
                                context = context,
                                msg = context.getString(BaseMessageData.x)
                            )
                            return@appButtonLarge
                        }
                        // The !! cannot throw here, because a null state already returned in the
                        // first branch.
                        onConfirmClicked(rangeState.value!!)
                    }
                }
            }
        ) {
            // Null ends are shown as empty strings, so an unset end appears as a blank field.
            FormTextRangeRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 12.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    ),
                inputMinValue = rangeState.value?.first?.toString() ?: "",
                inputMaxValue = rangeState.value?.second?.toString() ?: "",
                onMinValueChanged = { newMinValue ->
                    if (newMinValue.isEmpty()) {
                        // Clearing the field sets only the minimum to null and keeps the current
                        // maximum.
                        rangeState.value = Pair(
                            null,
                            rangeState.value?.second
                        )
                    } else {
                        // Text that does not parse, such as a lone "-", leaves the state
                        // unchanged.
                        val newMinInt = newMinValue.toIntOrNull()
                        if (newMinInt != null) {
                            // When the state was null, this starts a new pair whose maximum is
                            // null.
                            rangeState.value = Pair(
                                newMinInt,
                                rangeState.value?.second ?: null
                            )
                        }
                    }
                }, onMaxValueChanged = { newMaxValue ->
                    if (newMaxValue.isEmpty()) {
                        // Clearing the field sets only the maximum to null and keeps the current
                        // minimum.
                        rangeState.value = Pair(
                            rangeState.value?.first,
                            null
                        )
                    } else {
                        // As with the minimum, unparsable text leaves the state unchanged.
                        val newMaxInt = newMaxValue.toIntOrNull()
                        if (newMaxInt != null) {
                            // When the state was null, this starts a new pair whose minimum is
                            // null.
                            rangeState.value = Pair(
                                rangeState.value?.first ?: null,
                                newMaxInt
                            )
                        }
                    }
                },
                decimalPlaces = 0,
                maxLength = 2,
            )
            // Adds a 12dp gap between the range inputs and the bottom bar.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
            )
        }
    }
}
