/*
 * Shows a bottom-sheet dialog where the user enters a minimum and maximum price and reports the
 * pair through onFinishClicked. Two saveable text states, seeded from minPrice and maxPrice, back
 * two digit-only fields. Whether they are blank decides both whether the completion button is
 * enabled and how strong the dash between the fields looks. On completion each text is converted
 * with toCentsOrNull, and a missing side copies the other. An inverted range goes to toast instead
 * of the callback. The close icon and the sheet's own dismiss both call setShowToFalse, and
 * showing the sheet with an empty minimum moves focus to the minimum field.
 */
package pricelist.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.toCentsOrNull
import app.dialog.BottomSheetDialog
import app.text2.AppTextField
import app.button2.AppIconButtonPaddings
import app.button2.AppCloseIcon
import app.button2.AppButtonSmall
import com.netease.huajia.R
import app.theme.AppTheme
import app.dialog.DialogDimensions
import app.ui.ext.padding

@Composable
fun PriceListEditPriceCustomDialog(
    showDialog: Boolean,
    minPrice: String,
    maxPrice: String,
    onFinishClicked: (Long, Long) -> Unit,
    setShowToFalse: () -> Unit,
    toast: (String) -> Unit,
) {
    BottomSheetDialog(
        show = showDialog,
        onDismiss = setShowToFalse,
    ) {
        // Remembered so the same requester survives recomposition; it is attached only to the
        // minimum field and used by the LaunchedEffect below.
        val focusRequester = remember { FocusRequester() }
        val softwareKeyboardController = LocalSoftwareKeyboardController.current


        // Keyed on the incoming value, so a new minPrice from the caller discards the user's edit
        // and reseeds the field; otherwise the edit survives recomposition and state restoration.
        val minPriceState = rememberSaveable(key = minPrice) { mutableStateOf(minPrice) }
        // Same keying as the minimum: a changed maxPrice argument resets this field to it.
        val maxPriceState = rememberSaveable(key = maxPrice) { mutableStateOf(maxPrice) }

        // The minimum height reuses the dialog's content-width dimension, so the sheet keeps that
        // height even when its content is shorter.
        Column(
            modifier = Modifier.heightIn(min = DialogDimensions.contentWidth),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // True when at least one field holds non-whitespace text. It enables the completion
            // button and sets the dash colour further down, so both follow every keystroke.
            val enabldBtn = minPriceState.value.isNotBlank() || maxPriceState.value.isNotBlank()
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(16.dp))
                AppCloseIcon(
                    padding = AppIconButtonPaddings.endPadding,
                    onClick = setShowToFalse
                )
                Text(
                    text = "约稿价格",
                    modifier = Modifier
                        .weight(1f)
                        .padding(10),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6
                )
                // The button does not call setShowToFalse itself, so after a valid submit the
                // sheet stays open unless onFinishClicked hides it.
                AppButtonSmall(
                    text = stringResource(R.string.complete),
                    enabled = enabldBtn,
                    onClick = {
                        var min = minPriceState.value.toCentsOrNull()
                        var max = maxPriceState.value.toCentsOrNull()

                        if (min == null && max == null) {
                            // Nothing entered
                        } else {
                            // With one side null, that side takes the other's value. Entering only
                            // a minimum that converts to 500 therefore submits (500, 500), a
                            // single-price range.
                            if (min == null) {
                                min = max
                            } else if (max == null) {
                                max = min
                            }

                            // At least one of the two was non-null before the fallback, so both
                            // are non-null here and the !! cannot throw. If the minimum converts
                            // to 8000 and the maximum to 5000, the toast is shown and nothing is
                            // submitted.
                            if (min!! > max!!) {
                                toast("最低预算必须小于等于最高预算")
                            } else {
                                // Equal values pass, since only a strictly larger minimum is
                                // rejected.
                                onFinishClicked(min, max)
                            }
                        }
                    }
                )
                Spacer(Modifier.width(16.dp))
            }
            // content
            Box(
                modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // The Box stacks this row and the dash box, and its centre alignment places the
                // 16dp dash over the middle of the row. There it sits across the 8dp gap and
                // overlaps the inner edges of both fields.
                Row {
                    // min price
                    AppTextField(
                        value = minPriceState.value,
                        onValueChange = { input ->
                            minPriceState.value = input
                        },
                        modifier = Modifier
                            .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled), RoundedCornerShape(4.dp))
                            .focusRequester(focusRequester)
                            .weight(1f)
                            .background(AppTheme.colors.background, RoundedCornerShape(4.dp)),
                        label = "最低预算（元/张）",
                        inputFilter = { originalText, inputText ->
                            inputText.filterMinDigitsInput(originalText)
                        },
                        valueTextStyle = AppTheme.text.body1.copy(textAlign = TextAlign.Center),
                        labelTextStyle = AppTheme.text.caption.copy(textAlign = TextAlign.Center),
                        singleLine = true,
                        maxLength = 5,
                        maxLines = 1,
                        leadingIcon = null,
                        trailingIcon = null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = { softwareKeyboardController?.hide() })
                    )

                    // This gap is narrower than the dash box, so the dash covers part of each
                    // field's border.
                    Spacer(Modifier.width(8.dp))

                    // max price
                    AppTextField(
                        value = maxPriceState.value,
                        onValueChange = { input ->
                            maxPriceState.value = input
                        },
                        modifier = Modifier
                            .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled), RoundedCornerShape(4.dp))
                            .weight(1f)
                            .background(AppTheme.colors.background, RoundedCornerShape(4.dp)),
                        label = "最高预算（元/张）",
                        inputFilter = { originalText, inputText ->
                            inputText.filterMaxDigitsInput(originalText)
                        },
                        valueTextStyle = AppTheme.text.body1.copy(textAlign = TextAlign.Center),
                        labelTextStyle = AppTheme.text.caption.copy(textAlign = TextAlign.Center),
                        singleLine = true,
                        maxLength = 5,
                        maxLines = 1,
                        leadingIcon = null,
                        trailingIcon = null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = { softwareKeyboardController?.hide() })
                    )
                }

                // dash between the two inputs, faded while both are blank
                Box(
                    modifier = Modifier
                        .size(16.dp, 16.dp)
                        .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled), RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The dash is drawn at full strength once either field has text, and at the
                    // disabled alpha while both are blank.
                    val lineColor = if (enabldBtn) {
                        MaterialTheme.colors.onSurface
                    } else {
                        MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled)
                    }
                    Spacer(
                        Modifier
                            .width(7.dp)
                            .height(1.dp)
                            .background(lineColor, RoundedCornerShape(0.5.dp))
                    )
                }
            }

            // Leaves 40dp of empty space under the inputs before the bottom of the sheet.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
            )
            // Keyed on showDialog, so it runs again each time the sheet is shown or hidden. It
            // only requests focus when the sheet is shown and the minimum is empty. Because
            // effects run after composition, the focusRequester is already attached to the minimum
            // field when this runs.
            LaunchedEffect(showDialog) {
                if (showDialog && minPriceState.value.isEmpty()) {
                    focusRequester.requestFocus()
                }
            }
        }
    }
}

/**
 * Accepts the new text only if every character is a digit; otherwise it keeps the previous text,
 * so typing "12a" after "12" leaves "12". An empty string matches, which lets the user clear the
 * field. Together with maxLength = 5, a field holds at most five digits.
 */
private fun String.filterMinDigitsInput(oldValue: String): String {
    return if(this.matches("\\d*".toRegex())) {
        this
    } else {
        oldValue
    }
}

/**
 * Same rule for the maximum field: only all-digit text, including an empty string, replaces the
 * previous value.
 */
private fun String.filterMaxDigitsInput(oldValue: String): String {
    return if(this.matches("\\d*".toRegex())) {
        this
    } else {
        oldValue
    }
}
