/*
 * Shows a full-width, brand-tinted banner holding one ellipsized line of tip text. When popup
 * details are supplied, an info icon beside the text opens an alert dialog with the popup's title
 * and content. Whether the dialog is visible is a local remembered flag: the icon click sets it,
 * and both dismiss and confirm clear it.
 */
package product.management.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dialog.basicAlertDialog
import app.interaction.onDebouncedClick
import app.theme.AppTheme
import com.netease.huajia.product_management.model.ProductsExtras
import app.res.common.R as Res
import app.res2.R.drawable as DrawableRes

@Composable
fun ManagementPageTopTipsBlock(
    tips: ProductsExtras.TopTips,
    popup: ProductsExtras.TopTipsPopup?
) {
    // Starts hidden. The flag survives recomposition but resets when the block leaves composition.
    val showInfoDialog = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.getColors().brand().primary().copy(alpha = 0.1f)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = tips.content,
                color = MaterialTheme.colors.i(),
                style = AppTheme.getText().body(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Without popup details there is nothing to open, so the icon is omitted and the text
            // stands alone.
            if (popup != null) {
                Icon(
                    modifier = Modifier
                        .clickable(onClick = onDebouncedClick {
                            // The click runs through onDebouncedClick before setting the flag.
                            showInfoDialog.value = true
                        })
                        .padding(4.dp, 8.dp),
                    painter = painterResource(DrawableRes.ic_tips_info),
                    contentDescription = "",
                )
            }
        }
    }
    // Popup is checked again here because it may turn null while the flag is still true. In that
    // case the dialog hides without clearing the flag, so it reappears if popup returns.
    if (popup != null && showInfoDialog.value) {
        basicAlertDialog(
            title = popup.title,
            content = AnnotatedString(popup.content),
            confirmText = stringResource(Res.string.common_confirm),
            onDismiss = { showInfoDialog.value = false },
            onConfirm = { showInfoDialog.value = false },
        )
    }
}
