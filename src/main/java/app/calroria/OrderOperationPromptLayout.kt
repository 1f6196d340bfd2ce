/*
 * Shows an info icon followed by a prompt text in a full-width row, or emits nothing when the text
 * is null or empty.
 */
package app.calroria

import com.netease.huajia.R
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * 订单操作提示Layout
 */
@Composable
fun OrderOperationPromptLayout(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 0.dp),
    text: String?
) {
    // The early return means neither the row nor the caller's modifier and padding take any space.
    // An empty string counts the same as null.
    if (text.isNullOrEmpty()) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(padding)
    ) {
        // The icon is decorative and has no content description. The 2dp top padding shifts it
        // down relative to the text's top edge.
        Icon(
            painter = painterResource(R.drawable.ic_info_24),
            contentDescription = null,
            modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            tint = AppTheme.colors.onSurface
        )
        // text is used here as a non-null String because the isNullOrEmpty check above returned
        // early for null.
        Text(
            text = text,
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body
        )
    }
}
