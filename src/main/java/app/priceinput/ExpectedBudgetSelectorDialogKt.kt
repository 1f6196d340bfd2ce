/*
 * Shows a bottom-sheet dialog for picking an expected budget range, either by tapping a preset tag
 * or by typing a minimum and a maximum. ExpectedBudgetSelectorDialog holds the chosen range as one
 * state pair. QuicklyTagItem clicks replace or clear that pair, and InputBlock writes each typed
 * end back into it while keeping its own text states in step with it. A summary label is rebuilt
 * whenever the pair changes, and the confirm button hands both the raw pair and that label to the
 * caller. PriceInputField applies filterNumericInput, so typed text is limited to digits.
 */
package app.priceinput

import app.lanvinix.res.AppString

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.project_publish.model.ProjectBudgetQuicklyTag
import com.netease.huajia.R as BaseR
import components.CloseButton
import app.button2.AppButtonMedium
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.dialog.BottomSheetDialog
import com.netease.huajia.R
import app.lanvinix.ui.LanviNixSpacing
import app.lanvinix.ui.alpha
import app.lanvinix.ui.bodyMedium
import app.lanvinix.ui.border
import app.lanvinix.ui.highlight
import app.lanvinix.ui.price
import app.lanvinix.ui.subtitle
import app.lanvinix.ui.title
import app.text2.AppTextField
import app.theme.AppTheme
import app.ui.divider.ListDivider
import app.ui.spacer.GroupSpacer
import kotlin.text.Regex

/**
 * Renders one preset range as min, a dash and max, plus an optional description. A null end prints
 * as empty text, so a tag with only a max shows as a dash followed by that value. Selection only
 * changes colours: a primary border, a tinted background and primary text.
 */
@Composable
private fun QuicklyTagItem(tag: ProjectBudgetQuicklyTag, selected: Boolean, onClick: () -> Unit) {

    val borderColor = if (selected) MaterialTheme.colorScheme.primary else AppTheme.colors.border.normal
    val backgroundColor =
        if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else Color.Transparent

    Row (
        Modifier
            .fillMaxWidth()
            .border(0.5.dp, borderColor, RoundedCornerShape(4.dp))
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .clickable { onClick() }
            .padding(start = 12.dp,top = 8.dp,end = 12.dp,bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            tag.min?.formatCurrencyValue()?:"",
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.bodyMedium
        )
        Text(
            "-",
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.bodyMedium
        )
        Text(
            tag.max?.formatCurrencyValue()?:"",
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.bodyMedium
        )
        tag.description?.let {
            Text(
                it,
                Modifier.padding(start = 8.dp),
                color = if (selected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    // Unselected descriptions use the secondary alpha, so they read weaker than
                    // the range beside them.
                    MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.secondary)
                },
                style = AppTheme.text.caption
            )
        }
    }



}

// 定义数字文本输入过滤器
private fun filterNumericInput(originalText: String, inputText: String): String {
    // 只有当用户输入匹配正则表达式时才更新输入框内容
    return if (inputText.matches(Regex("^[0-9]*"))) {
        // String.matches needs the whole string to match, so only digit-only text passes. For
        // example, "120" and "" are accepted, while "12.5" or "12a" leave the field at
        // originalText, which means decimal points can never be typed.
        inputText
    } else {
        // 否则保留原始文本
        originalText
    }
}

@Composable
fun ExpectedBudgetSelectorDialog(quicklyTags: List<ProjectBudgetQuicklyTag>,
                                 selectedRange: Pair<Long?, Long?>?, onConfirmClicked: (Pair<Long?, Long?>?, String) -> Unit,
                                 setShouldShowToFalse: () -> Unit)
{
    // Seeded once from selectedRange; because remember has no key, a later change to the parameter
    // does not reach this state.
    val rangeState = remember { mutableStateOf(selectedRange) }
    // Read again on each recomposition, so the click and confirm lambdas built in this pass
    // capture this pass's values.
    val min = rangeState.value?.first
    val max = rangeState.value?.second
    val rangeText = remember { mutableStateOf("") }

    // Rebuilds the label after each range change. Both ends must be non-null, and the smaller is
    // printed first: min 500 and max 100 give the prefix plus the formatted "100-500", while equal
    // ends print the same value twice. If either end is missing, the label is just "-".
    LaunchedEffect(rangeState.value) {
        rangeText.value = if (min != null && max != null) {
            "\u00a5" + if (min < max) {
                "${min.formatCurrencyValue()}-${max.formatCurrencyValue()}"
            } else {
                "${max.formatCurrencyValue()}-${min.formatCurrencyValue()}"
            }
        } else {
            "-"
        }
    }

    BottomSheetDialog(
        true,
        onDismiss = setShouldShowToFalse,
        content = {
            Column(Modifier.fillMaxWidth()) {

                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                ) {
                    Text(
                        stringResource(AppString.expected_budget),
                        Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = LanviNixSpacing.horizontalSpacing),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = AppTheme.text.title
                    )
                    CloseButton(onClick = { setShouldShowToFalse() })
                }

                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = LanviNixSpacing.horizontalSpacing,
                            top = 16.dp,
                            end = LanviNixSpacing.horizontalSpacing
                        )
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        stringResource(AppString.expected_budget_hint),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = AppTheme.text.subtitle
                    )

                    // 预算中的标签项
                    quicklyTags.forEach { tag ->
                        GroupSpacer()
                        // A tag counts as selected when both of its ends equal the current ends,
                        // with null equal to null. So when the range is null or cleared to (null,
                        // null), a tag whose min and max are both null would also show as
                        // selected.
                        val selected = rangeState.value?.first.let { it == tag.min } && rangeState.value?.second.let { it == tag.max }
                        QuicklyTagItem(tag,selected) {
                            if(min == tag.min && max == tag.max ) { // 再次点击可以取消
                                rangeState.value = Pair(null,null)
                            }else{
                                // Any other tag replaces both ends at once and discards typed
                                // values. InputBlock's effect then rewrites its text fields to
                                // match.
                                rangeState.value = Pair(tag.min,tag.max)
                            }
                        }
                    }

                    // Each edit in InputBlock is written straight into rangeState, so typing can
                    // move the selection off a tag or onto one whose ends match.
                    InputBlock(rangeState.value, { rangeState.value = it })
                }

                ListDivider()

                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = LanviNixSpacing.horizontalSpacing, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(AppString.expected_budget),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.tertiary),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            rangeText.value,
                            Modifier.padding(start = 4.dp),
                            color = AppTheme.colors.highlight.price,
                            style = AppTheme.text.price
                        )
                    }

                    // The pair is passed exactly as stored, not reordered, so min may exceed max
                    // even though the label shows the two ends sorted.
                    AppButtonMedium(
                        text = stringResource(BaseR.string.confirm),
                        enabled = true,
                        contentPadding = PaddingValues(horizontal = 30.dp, vertical = 9.dp),
                        onClick = {
                            onConfirmClicked(Pair(min,max),rangeText.value)
                        }
                    )
                }

            }
        }
    )

}

//根据输入值分别返回实际的两个数字（正常输入顺序）
@Composable
private fun InputBlock(
    range: Pair<Long?, Long?>?,
    onChange: (Pair<Long?, Long?>?) -> Unit,
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 0.dp, top = 24.dp,end = 0.dp, bottom = 40.dp)
    )
    {
        // A null range is treated as both ends empty.
        val (min, max) = range ?: Pair(null, null)

        // 创建最低和最高价格的状态变量
        val minPriceState = remember { mutableStateOf(range?.first?.formatCurrencyValue()) }
        val maxPriceState = remember { mutableStateOf(range?.second?.formatCurrencyValue()) }

        // 外部范围变化时，同步输入框中的文本
        LaunchedEffect(min, max) {
            // Text is replaced only when its parsed value differs from the range. A field the user
            // is typing into already parses to the same value, so it keeps its exact characters. A
            // tag click that changes min rewrites the field with the formatted value, and clearing
            // sets it to null, which shows as empty.
            if (minPriceState.value?.toCentsOrNull() != min) {
                minPriceState.value = min?.formatCurrencyValue()
            }
            if (maxPriceState.value?.toCentsOrNull() != max) {
                maxPriceState.value = max?.formatCurrencyValue()
            }
        }

        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {

            // Each field reports its own parsed value together with the other end, taken from
            // range as of the last recomposition. Text that does not parse becomes a null end.
            PriceInputField(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .weight(1f),
                value = minPriceState.value ?: "",
                onValueChange = { newValue ->
                    minPriceState.value = newValue
                    onChange(Pair(newValue.toCentsOrNull(), range?.second))
                },
                placeholder = stringResource(AppString.min_price)
            )

            GroupSpacer(false)

            PriceInputField(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .weight(1f),
                value = maxPriceState.value ?: "",
                onValueChange = { newValue ->
                    maxPriceState.value = newValue
                    onChange(Pair(range?.first, newValue.toCentsOrNull()))
                },
                placeholder = stringResource(AppString.max_price)
            )
        }

        // A small circle centred over the gap between the two fields. Its dash uses onSurface only
        // when both fields hold text; otherwise it keeps the border colour.
        Box(
            Modifier
                .align(Alignment.Center)
                .size(16.dp)
                .background(MaterialTheme.colorScheme.surface, CircleShape)
                .border(0.5.dp, AppTheme.colors.border.normal, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Spacer(
                Modifier
                    .size(width = 6.dp, height = 1.dp)
                    .background(
                        if (!maxPriceState.value.isNullOrEmpty() && !minPriceState.value.isNullOrEmpty()) {
                            MaterialTheme.colorScheme.onSurface
                        } else {
                            AppTheme.colors.border.normal
                        }
                    )
            )
        }

    }
}

/**
 * A centred, single-line text field with a number keyboard. The placeholder is passed as the label
 * and drawn with the placeholder alpha.
 */
@Composable
private fun PriceInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    inputTextFilter: ((String, String) -> String)? = null,
    placeholder: String,
) {
    val textStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center
    )
    val placeholderTextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.placeholder),
        textAlign = TextAlign.Center
    )
    // A caller-supplied inputTextFilter replaces the digits-only default rather than adding to it.
    // Every call in this document leaves it null, so filterNumericInput always applies here.
    AppTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = placeholder,
        inputFilter = { originalText, inputText ->
            if (inputTextFilter == null) {
                filterNumericInput(originalText, inputText)
            } else {
                inputTextFilter(originalText, inputText)
            }
        },
        valueTextStyle = textStyle,
        labelTextStyle = placeholderTextStyle,
        singleLine = true,
        shape = RoundedCornerShape(4.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}
