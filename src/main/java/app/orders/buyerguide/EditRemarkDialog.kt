/*
 * Shows a text-input dialog for editing an order remark, with an optional order summary card under
 * the input field. EditRemarkDialog passes the caller's visibility flag and dismiss callback
 * through to TextInputDialog, prefills the field from the info's remark, and on confirm calls
 * onConfirmClicked with the text and then dismisses. BaseOrderLayout draws the card only when base
 * order info exists: a cover image, then a column with a user row, the title and a meta row for
 * the deadline and stage. toUserCard converts a BasicUser into the card's user type.
 */
package app.orders.buyerguide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dialog.TextInputDialog
import app.image.AppImage
import app.image.Avatar
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.LineSpacer
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.R

@Composable
private fun BaseOrderLayout(info: BaseOrderInfo?, modifier: Modifier = Modifier) {
    // A null info emits nothing, so the dialog shows no card.
    if (info == null) return
    val padding = 12.dp

    // The outer 16dp padding comes before background, so the tint is inset from the edges. The
    // inner padding has no top value, so top spacing comes only from the children's own top
    // paddings.
    Row(
        modifier = modifier
            .padding(start = 16.dp, end = 16.dp)
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f))
            .padding(start = padding, end = padding, bottom = padding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        info.coverImage?.let {
            AppImage(
                url = it.url,
                width = mediaSize,
                height = mediaSize,
                modifier = Modifier.padding(top = padding)
            )
        }

        // weight(1f) gives the column the width left after the 72dp cover, so the title and name
        // ellipsize instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            info.user?.let {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Without an avatar, the name still shows, keeping its own top padding.
                    if (it.avatar != null) {
                        Avatar(
                            it.avatar,
                            24.dp,
                            spacePadding = PaddingValues(start = 12.dp, top = padding, end = 8.dp, bottom = 8.dp),
                            frameBackgroundUrl = it.avatarFrame,
                            withFrame = true
                        )
                    }
                    UserName(
                        user = it.toBasicUser(),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        modifier = Modifier.padding(top = padding, bottom = 8.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.body2
                    )
                }
            }

            Text(
                text = info.title,
                color = MaterialTheme.colors.onSurface,
                modifier = Modifier.padding(start = 12.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.subtitle1
            )

            Row(
                modifier = Modifier.padding(start = 12.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                // The flags pick what the meta row shows. With both a deadline and a stage it
                // shows the date, the label, a divider, the stage and the percent. With only a
                // stage there is no divider. With neither, the row is empty but keeps its 4dp top
                // padding.
                val hasDeadline = info.deadlineTimeSeconds != null
                val noStage = info.stageName.isNullOrBlank()
                // Multiplying by 1000 turns seconds into milliseconds for the formatter, e.g. 90
                // becomes 90000.
                if (hasDeadline) {
                    // deadline is in seconds
                    Text(
                        text = TimeFormatter.formatDateTime(1000 * info.deadlineTimeSeconds!!, false, false, false),
                        color = color,
                        style = AppTheme.text.caption
                    )
                    Text(
                        text = "截稿",
                        modifier = Modifier.padding(start = 2.dp),
                        color = color,
                        style = AppTheme.text.caption
                    )
                }
                if (hasDeadline && !noStage) {
                    LineSpacer(Modifier.padding(horizontal = 10.dp, vertical = 0.dp))
                }
                if (!noStage) {
                    // noStage being false means stageName is non-null here.
                    Text(text = info.stageName!!, color = color, style = AppTheme.text.caption)
                    if (!info.stagePercentValue.isNullOrBlank()) {
                        // The percent sign is added here, so a value of "50" shows as "50%".
                        Text(
                            text = "${info.stagePercentValue}%",
                            modifier = Modifier.padding(start = 2.dp),
                            color = color,
                            style = AppTheme.text.caption
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun EditRemarkDialog(
    show: Boolean,
    info: EditRemarkInfo?,
    isLoading: Boolean,
    onConfirmClicked: (remark: String) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // The title literal depends on whether order info is present. The field starts empty when info
    // or its remark is null, and input is capped at 100 characters.
    TextInputDialog(
        shouldShow = show,
        title = if (info?.baseOrderInfo == null) "编辑备注" else "订单备注",
        initialText = info?.initRemark ?: "",
        hint = stringResource(R.string.edit_remark_placeholder),
        maxLength = 100,
        setShouldShowToFalse = setShouldShowToFalse,
        positiveCallback = {
            onConfirmClicked(it)
            setShouldShowToFalse()
        },
        bottomContent = {
            BaseOrderLayout(info?.baseOrderInfo)
            if (isLoading) {
                // While loading, this adds bottom space equal to the navigation bar height.
                Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
            }
        },
    )
}

/**
 * Used for both width and height, so the cover is square.
 */
private val mediaSize = 72.dp

/**
 * Copies only these six fields one-to-one. No other BasicUser data reaches the card.
 */
fun BasicUser.toUserCard(): BaseOrderInfo.User {
    return BaseOrderInfo.User(
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex,
    )
}
