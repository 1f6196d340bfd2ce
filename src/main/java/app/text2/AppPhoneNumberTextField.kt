/*
 * Builds a single-line phone number field by configuring AppTextField. The leading slot holds a
 * clickable country-code prefix, and the trailing slot holds a clear button. The field also gets a
 * digit filter and a SegmentTransformation built with group sizes 3, 4, 4. The caller owns the
 * text: filterPhoneInput is handed over as the inputFilter, and the clear button reports an empty
 * string through onTextChange. Tapping the prefix only calls onClick, so choosing another code is
 * up to the caller.
 */
package app.text2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import com.netease.huajia.R
import app.theme.AppTheme

@Composable
fun AppPhoneNumberTextField(
    modifier: Modifier = Modifier,
    text: String,
    onTextChange: (String) -> Unit,
    placeholder: String = "",
    prefix: String = "+86", // 中国区号
    onClick: () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
) {
    val textStyle = AppTheme.text.body1
    val labelStyle = AppTheme.text.caption
    // End padding stays zero; only start, top and bottom get 12dp.
    val combinedPaddingValues = PaddingValues(
        start = 12.dp,
        top = 12.dp,
        bottom = 12.dp
    )

    // With empty text the trailing slot gets null, so the clear button appears only while there is
    // something to clear.
    val trailingIcon: (@Composable () -> Unit)? = if (text.isNotEmpty()) {
        @Composable { ClearButton(onTextChange) }
    } else {
        null
    }
    // 使用 remember 缓存 visualTransformation
    val visualTransformation = remember {
        // Keyless remember keeps one instance for the composable's lifetime, so the group sizes
        // are fixed after first composition.
        SegmentTransformation(formatSequence = listOf(3, 4, 4))
    }
    // Remembered so AppTextField receives the same lambda on every recomposition instead of a new
    // one.
    val transform = remember {
        { originalText: String, inputText: String ->
            filterPhoneInput(originalText, inputText)
        }
    }

    val prefixContent: @Composable () -> Unit = {
        CountryCodePrefix(onClick, prefix)
    }

    AppTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier,
        label = placeholder,
        inputFilter = transform,
        valueTextStyle = textStyle,
        labelTextStyle = labelStyle,
        contentPadding = combinedPaddingValues,
        singleLine = true,
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        leadingIcon = prefixContent,
        cursorColor = AppTheme.colors.onSurface,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * Square button that fills its slot's width; it does not edit text itself but reports an empty
 * string to the caller.
 */
@Composable
private fun ClearButton(onTextChange: (String) -> Unit) {
    // trailingIcon: 使用 AppIconButton 显示清空按钮
    AppIconButton(
        icon = R.drawable.ic_clear,
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        padding = PaddingValues(0.dp),
        color = AppTheme.colors.onSurface,
        contentDescription = null,
        onClick = { onTextChange("") }
    )
}

/**
 * 过滤手机号输入，只保留数字，并限制最大长度为 11 位。
 * @param originalText 当前文本
 * @param inputText 新文本
 * @return 过滤后的文本
 */
private fun filterPhoneInput(originalText: String, inputText: String): String {
    // The limit is checked on the raw input before non-digits are removed, so any edit longer than
    // 11 characters is rejected whole and the previous text kept. For example, the 12-character
    // "1234567890a1" returns originalText although it holds only 11 digits, while "123-4567"
    // becomes "1234567".
    if (inputText.length > 11) return originalText
    return inputText.filter { it.isDigit() }
}

@Composable
private fun CountryCodePrefix(onClick: () -> Unit, prefix: String) {
    // Clickable with no indication, so a tap shows no ripple; Role.Button marks it as a button for
    // accessibility services.
    Row(
        modifier = Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            role = Role.Button,
            onClick = onClick,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 左边：国家区号
        Text(
            text = prefix,
            modifier = Modifier.padding(start = 12.dp, top = 13.dp, bottom = 13.dp),
            style = AppTheme.text.body1,
        )
        // Tinted with body1's color so the arrow matches the prefix text.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_down),
            contentDescription = null,
            tint = AppTheme.text.body1.color,
        )
    }
}
