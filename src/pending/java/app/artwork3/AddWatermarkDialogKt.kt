/*
 * Shows a modal dialog that offers two choices, downloading the original image or going to the
 * watermark tool, while the caller-held state is true. A full-window scrim holds a centered card
 * with a close icon, a title and two 48dp action rows. Every exit path ends in onDismiss: a tap on
 * the scrim, the close icon, a platform dismiss request, and both action rows after their own
 * callbacks run. The dialog has no visibility state of its own, so the caller must clear
 * shouldShow inside onDismiss.
 */
package app.artwork3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.res2.DrawableRes
import app.theme.AppTheme
import clicks.namedClickable
import clicks.simpleClickable
import orderui.AppIcons
import resources.OrderUiStrings
import utils.edgeInset
import compose.withAlpha

/**
 * Visibility is owned by the caller: the dialog is composed only while shouldShow is true, so if
 * onDismiss does not set that state to false, the next recomposition keeps the dialog open.
 */
@Composable
internal fun AddWatermarkDialog(
    shouldShow: State<Boolean>,
    clickDownload: () -> Unit,
    clickAddWatermark: () -> Unit,
    onDismiss: () -> Unit
) {
    if (shouldShow.value) {
        // Platform dismiss requests, such as a back press, also go through onDismiss. Turning off
        // the platform default width lets the card's fillMaxWidth measure against the whole window
        // instead of the narrower default dialog width.
        Dialog(
            onDismissRequest = {
                onDismiss()
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false // 不使用平台默认宽度，允许自定义宽度
            )
        ) {
            // The full-size outer box works as a scrim: a tap on it outside the card dismisses the
            // dialog.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .simpleClickable {
                        onDismiss()
                    },
            ) {
                // The card is centered in the scrim, and its clip and background use the same 16dp
                // rounded shape, so the content and the fill share the same corners.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .edgeInset(48)
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            color = MaterialTheme.colors.surface,
                            shape = RoundedCornerShape(16.dp),
                        )
                        .clickable(enabled = false, onClick = {}),
                ) {
                    // Box stacks its children from the top-start corner, so this close icon and
                    // the column below overlap. Only the title's own top padding moves the text
                    // down from the card's top edge.
                    Image(
                        painter = painterResource(DrawableRes.closeIcon),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .clickable {
                                onDismiss()
                            }
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = stringResource(OrderUiStrings.addWatermarkTitle),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp),
                            color = MaterialTheme.colors.onSurface,
                            textAlign = TextAlign.Center,
                            style = AppTheme.text.title,
                        )
                        // This is the secondary action. It calls clickDownload before onDismiss,
                        // so the download callback runs before the caller hides the dialog. The
                        // 32dp top padding comes before the background, so it sits outside the
                        // button fill and spaces the button from the title.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 32.dp)
                                .height(48.dp)
                                .background(
                                    color = AppTheme.colors.background.button,
                                    shape = RoundedCornerShape(4.dp),
                                )
                                .namedClickable("下载原图", onClick = {
                                    clickDownload()
                                    onDismiss()
                                }),
                            horizontalArrangement = Arrangement.aligned(Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(AppIcons.downloadIcon),
                                contentDescription = "",
                                tint = Color.Unspecified,
                            )
                            // The label uses onSurface at the theme's medium alpha on the themed
                            // button background, so it reads as muted next to the gradient button
                            // below.
                            Text(
                                text = stringResource(OrderUiStrings.downloadOriginal),
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.medium),
                                textAlign = TextAlign.Center,
                                style = AppTheme.text.button,
                            )
                        }
                        // This primary action keeps the same order, clickAddWatermark and then
                        // onDismiss. Its 24dp bottom padding also falls outside the fill and forms
                        // the card's bottom margin. The gradient runs from stop 0 at the row's top
                        // edge to stop 1 at its bottom edge.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp, bottom = 24.dp)
                                .height(48.dp)
                                .background(
                                    brush = Brush.verticalGradient(
                                        0f to Color(0xFF49DDF1),
                                        1f to Color(0xFF11BFD1),
                                    ),
                                    shape = RoundedCornerShape(4.dp),
                                )
                                .namedClickable("前往水印工具", onClick = {
                                    clickAddWatermark()
                                    onDismiss()
                                }),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(AppIcons.watermarkToolIcon),
                                contentDescription = "",
                                tint = Color.Unspecified,
                            )
                            // The label is drawn in the surface color so that it contrasts with
                            // the gradient fill rather than with the card behind it.
                            Text(
                                text = stringResource(OrderUiStrings.goToWatermarkTool),
                                color = MaterialTheme.colors.surface,
                                textAlign = TextAlign.Center,
                                style = AppTheme.text.button,
                            )
                        }
                    }
                }
            }
        }
    }
}
