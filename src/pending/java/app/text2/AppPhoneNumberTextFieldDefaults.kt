/*
 * Default content color and uniform 12dp padding for the phone number field.
 */
package app.text2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/**
 * 手机号输入框默认参数
 */
object AppPhoneNumberTextFieldDefaults {
    val contentColor = TextFieldContentColor.Default
    val contentPadding = PaddingValues(12.dp)
}
