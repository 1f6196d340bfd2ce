/*
 * Groups the app's text styles and text-field colors into one immutable value that callers build
 * once and read by property. Most styles must be passed in. Four text-field styles are derived
 * from other constructor arguments unless given explicitly. Because it is a data class, a variant
 * theme can come from copy, which recomputes no defaults.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color

/**
 * Kotlin evaluates default arguments in order, so each defaulted style reads the values passed
 * earlier in the same call. For example, textFieldDigits18Value takes the given digits18Bold and
 * only replaces its color with textFieldDefaultValueColor. textFieldDigits18Hint pairs
 * body18Regular with textFieldDigitsHintColor. Passing any of the four explicitly skips that
 * derivation. Changing a source style later through copy leaves the derived ones unchanged.
 */
data class AppTypography(
    //---------------------------------------------------------------------------------------//
    // body (non-digits)

    val body28Medium: TextStyle,
    val body21Medium: TextStyle,

    val body18Medium: TextStyle,
    val body18Regular: TextStyle,
    val body18SemiBold: TextStyle,
    val body18SemiBoldH26: TextStyle,
    val body18Bold: TextStyle,

    val body16Medium: TextStyle,
    val body16RegularH24: TextStyle,
    val body16SemiBold: TextStyle,

    val body15Medium: TextStyle,
    val body15Regular: TextStyle,

    val body14Medium: TextStyle,
    val body14RegularH20: TextStyle,

    val body13Medium: TextStyle,
    val body13Regular: TextStyle,

    val body12Medium: TextStyle,
    val body12Regular: TextStyle,

    val body11Medium: TextStyle,
    val body11Regular: TextStyle,
    val body11SemiBold: TextStyle,

    val body10Medium: TextStyle,
    val body10Regular: TextStyle,

    val body9Medium: TextStyle,
    val body9Regular: TextStyle,

    val body7Regular: TextStyle,

    //---------------------------------------------------------------------------------------//
    // digits

    val digits28Bold: TextStyle,
    val digits24Bold: TextStyle,
    val digits22Bold: TextStyle,
    val digits20Bold: TextStyle,
    val digits18Bold: TextStyle,
    val digits16Bold: TextStyle,
    val digits14Bold: TextStyle,
    val digits12Bold: TextStyle,
    val digits11Bold: TextStyle,
    val digits10Bold: TextStyle,

    //---------------------------------------------------------------------------------------//
    // textField component - colors

    val textFieldDefaultValueColor: Color,
    val textFieldDefaultHintColor: Color,
    val textFieldDigitsHintColor: Color,

    //---------------------------------------------------------------------------------------//
    // textField component - text styles

    val textFieldValueRegular: TextStyle,

    val textFieldHint: TextStyle,

    val textFieldDigits18Value: TextStyle = digits18Bold.copy(color = textFieldDefaultValueColor),
    val textFieldDigits18Hint: TextStyle = body18Regular.copy(color = textFieldDigitsHintColor),

    val textFieldDigits16Value: TextStyle = digits16Bold.copy(color = textFieldDefaultValueColor),

    val textFieldValueMedium: TextStyle = body16Medium.copy(color = textFieldDefaultValueColor),
)
