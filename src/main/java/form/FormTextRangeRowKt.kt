/*
 * Builds a numeric range input made of one or two bordered decimal text fields. FormTextRangeRow
 * decides which fields to show and passes its shared limits to FormSingeTextRow for each one.
 * FormSingeTextRow checks every edit against those limits before the caller sees it. Edits go back
 * to the caller through onMinValueChanged and onMaxValueChanged, and the caller must pass the new
 * strings back in as inputMinValue and inputMaxValue. When both fields are shown, a small circle
 * with a dash is drawn over the gap between them.
 */
package form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme as BaseTheme
import app.common.toCentsOrNull
import com.netease.huajia.R as TextRes
import app.text2.AppTextField as appTextField
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer

/**
 * Shows one centered single-line decimal field. The inputFilter returns originalText to reject an
 * edit, so the field keeps its previous text.
 */
@Composable
fun FormSingeTextRow(
    modifier: Modifier = Modifier,
    inputValue: String,
    onValueChange: (String) -> Unit,
    hintValue: String,
    decimalPlaces: Int,
    maxLength: Int = Int.MAX_VALUE,
    maxValue: Long = Long.MAX_VALUE,
) {
    // Remembered so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on decimalPlaces, so the pattern is rebuilt only when the allowed number of decimals
    // changes.
    val decimalFormat =
        remember(decimalPlaces) { DecimalFormDefaults.decimalPattern(decimalPlaces) }
    val fontStyle = AppTheme.text.body1
    // The hint uses the placeholder alpha, while the value below uses full onSurface, so an empty
    // field looks lighter than a filled one.
    val labelStyle = fontStyle.copy(
        color = BaseTheme.colors.onSurface.copy(AppTheme.textAlphaOnBackground.placeholder),
        textAlign = TextAlign.Center,
    )
    val valueStyle = fontStyle.copy(
        color = BaseTheme.colors.onSurface,
        textAlign = TextAlign.Center,
    )

    appTextField(
        value = inputValue,
        onValueChange = {
            onValueChange(it)
        },
        modifier = modifier
            .border(
                0.5.dp,
                AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled),
                shape = RoundedCornerShape(4.dp)
            )
            .focusRequester(focusRequester)
            .background(
                AppTheme.colors.surface,
                shape = RoundedCornerShape(4.dp)
            ),
        label = hintValue,
        inputFilter = { originalText, inputText ->
            val filteredText = when {
                // 清空文本时直接接受
                inputText.isEmpty() -> inputText

                // 文本数值超过素显示的最大长度后不再处理
                inputText.length > maxLength -> originalText

                // 不符合小数格式时保留原文本
                decimalFormat.matches(inputText).not() -> originalText

                else -> {
                    // The checks run in order: empty text is accepted first, so clearing the field
                    // works even if the pattern would reject an empty string. Length and pattern
                    // are checked before any conversion. For example, with maxLength 5 and
                    // original "1234", input "12345" passes the length check, but "123456" leaves
                    // "1234" in place.
                    val cents = inputText.toCentsOrNull()
                    // A null result from toCentsOrNull is accepted unchanged. A non-null result
                    // must not exceed maxValue, so maxValue has to be in the same unit as that
                    // result.
                    if (cents == null || cents <= maxValue) {
                        inputText
                    } else {
                        originalText
                    }
                }
            }

            filteredText
        },
        valueTextStyle = valueStyle,
        labelTextStyle = labelStyle,
        contentPadding = PaddingValues(8.dp),
        maxLength = maxLength,
        maxLines = 1,

        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Decimal,
        ),
        keyboardActions = KeyboardActions(onDone = {
            keyboard?.hide()
        }),
    )
}


/**
 * 使用两个Input实现范围输入的效果
 *
 */
@Composable
fun FormTextRangeRow(
    modifier: Modifier = Modifier,
    inputMinValue: String,
    inputMaxValue: String,
    minHint: String = stringResource(TextRes.string.range_min_hint),
    maxHint: String = stringResource(TextRes.string.range_max_hint),
    onMinValueChanged: (String) -> Unit,
    onMaxValueChanged: (String) -> Unit,
    decimalPlaces: Int = 0,
    maxLength: Int = Int.MAX_VALUE,
    maxValue: Long = Long.MAX_VALUE,
    showMin: Boolean = true,
    showMax: Boolean = true,
) {
    // Nothing is drawn when both fields are hidden.
    if (showMin==false && showMax==false) {
        return
    }

    // 显示的输入框都已填写时，中间的连接线高亮
    val hasRange = remember(showMin, inputMinValue, showMax, inputMaxValue) {
        // The keys rebuild the derived state whenever a flag or a value changes. With showMin true
        // and min "10", and showMax false, hasRange is true.
        derivedStateOf {
            (showMin == false || inputMinValue.isNotBlank())
                    && (showMax == false || inputMaxValue.isNotBlank())
        }
    }

    // The Box stacks the connector on top of the Row and centers it, so it sits over the spacer
    // between the two fields.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each visible field gets weight(1f), so two fields split the width equally and a
            // single field fills the whole row.
            if (showMin) {
                FormSingeTextRow(
                    modifier = Modifier.weight(1f),
                    inputValue = inputMinValue,
                    onValueChange = onMinValueChanged,
                    hintValue = minHint,
                    decimalPlaces = decimalPlaces,
                    maxLength = maxLength,
                    maxValue = maxValue,
                )
            }

            // The spacer appears only between two fields, so a single field has no gap after it.
            if (showMin && showMax) {
                GroupSpacer(false)
            }

            if (showMax) {
                FormSingeTextRow(
                    modifier = Modifier.weight(1f),
                    inputValue = inputMaxValue,
                    onValueChange = onMaxValueChanged,
                    hintValue = maxHint,
                    decimalPlaces = decimalPlaces,
                    maxLength = maxLength,
                    maxValue = maxValue,
                )
            }
        }

        // The connector is drawn only when both fields are shown, which matches the spacer it
        // covers.
        if (showMin && showMax) {
            Box(
                Modifier
                    .size(16.dp, 16.dp)
                    .border(
                        0.5.dp,
                        AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled),
                        RoundedCornerShape(8.dp)
                    )
                    .background(
                        BaseTheme.colors.surface,
                        RoundedCornerShape(8.dp)
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // A 7×1 dp dash inside the 16 dp circle. It is full onSurface once every visible
                // field is non-blank, and uses placeholder alpha otherwise.
                Spacer(
                    Modifier
                        .width(7.dp)
                        .height(1.dp)
                        .background(
                            color = if (hasRange.value) {
                                BaseTheme.colors.onSurface
                            } else BaseTheme.colors.onSurface.copy(AppTheme.textAlphaOnBackground.placeholder),
                            shape = RoundedCornerShape(0.5.dp)
                        )
                )
            }
        }
    }
}
