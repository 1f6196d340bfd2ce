/*
 * Shows a bottom-sheet dialog that explains the product's authorization scope choices. Its
 * visibility is driven entirely by the caller's show flag, and setShowToFalse is passed both to
 * the sheet and to the close icon, so the caller owns the state. The title comes from a string
 * resource, and the explanatory body text is inline.
 */
package products.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.dialog.BottomSheetDialog
import app.theme.AppTheme
import app.productlisting.ui.body
import app.productlisting.ui.title
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.R

/**
 * Keeps no state of its own: show and setShowToFalse go straight to BottomSheetDialog and the
 * close icon.
 */
@Composable
internal fun ProductCopyrightExplainDialog(
    show: Boolean,
    setShowToFalse: () -> Unit
) {
    BottomSheetDialog(
        show,
        setShowToFalse,
        content = {
            Box(
                Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The 24dp horizontal padding frames the title and the scrollable body alike.
                // Vertical gaps come only from each Text's own top and bottom padding.
                Column(
                    Modifier.padding(horizontal = 24.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Column scope used to align the texts, including those in the scrollable column
                    val scope = this@Column
                    // Centered through the outer Column's align, unlike the body texts, which are
                    // start-aligned.
                    Text(
                        text = stringResource(R.string.product_copyright_explain_title),
                        modifier = scope.run { Modifier.align(Alignment.CenterHorizontally).padding(top = 16.dp) },
                        color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a1),
                        style = AppTheme.text.title,
                    )
                    // Only the body texts scroll, so the title stays fixed above them when the
                    // text is taller than the sheet.
                    Column(
                        Modifier.verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each body Text gets a 24dp top gap; the last one also gets 24dp at the
                        // bottom, so the scrolled content ends with a margin.
                        Text(
                            text = "勾选不同的稿件授权范围，需要交易双方签订对应的协议以保证双方权益",
                            modifier = scope.run { Modifier.align(Alignment.Start).padding(top = 24.dp) },
                            color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                            style = AppTheme.text.body,
                        )
                        Text(
                            text = "当您的授权范围是“全版权”时，平台将会强制要求买家进行实名认证。全版权意味着您同意将您拥有的，稿件的所有知识产权转移给买家。",
                            modifier = scope.run { Modifier.align(Alignment.Start).padding(top = 24.dp) },
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.body,
                        )
                        Text(
                            text = "请您根据实际情况慎重选择。详细的协议内容，请阅读商品发布页面底部的链接。",
                            modifier = scope.run { Modifier.align(Alignment.Start).padding(top = 24.dp, bottom = 24.dp) },
                            color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                            style = AppTheme.text.body,
                        )
                    }
                }
                // Drawn after the Column in the same Box, so it overlays the content; tapping it
                // calls the caller's setShowToFalse.
                AppCloseIcon(onClick = setShowToFalse)
            }
        }
    )
}
