package app.text2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A text field over this string that fills its box: [hintText] shows while it is empty, input stops
 * at [charLimit] characters; the field sits in the middle of the box unless [centerVertically] is
 * false (then at its top). Written from its caller (the reject reason sheet) over [AppTextField].
 */
@Composable
fun String.AppCountTextFieldString(
    onValueChange: (String) -> Unit,
    hintText: String,
    charLimit: Int,
    singleLine: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    centerVertically: Boolean = true,
) {
    AppTextField(
        value = this,
        onValueChange = onValueChange,
        modifier = if (centerVertically) Modifier.fillMaxWidth().fillMaxSize().wrapContentHeight(Alignment.CenterVertically) else Modifier.fillMaxSize(),
        label = hintText,
        maxLength = charLimit,
        singleLine = singleLine,
        contentPadding = contentPadding,
    )
}
