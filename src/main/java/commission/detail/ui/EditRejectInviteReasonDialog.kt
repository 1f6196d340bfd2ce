/*
 * Shows a bottom-sheet editor for a rejection reason's title and description and returns a new
 * RejectedReason when the user saves. The local edit state is seeded from the given reason and
 * keyed on showDialog, so each opening starts again from the reason's values. Closing through the
 * close icon or back press compares the edits with the original. If anything differs, a
 * discard-confirmation alert appears instead of closing. Saving hides the sheet through
 * setShouldShowToFalse and then passes the edited values with the original type to onSaveClicked.
 */
package commission.detail.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall as appButtonSmall
import common.CommonStrings
import app.dialog.DialogDimensions
import app.dialog.basicAlertDialog
import app.dialog.BottomSheetDialog as bottomSheetDialog
import app.res2.DrawableRes
import common.CommonStrings as TextRes
import app.text2.AppTextField as AppCountTextField
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.project_invite_base.model.RejectedReason
import commissiondetail.StringIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EditRejectInviteReasonDialog(
    showDialog: Boolean,
    maxLength: Int,
    reason: RejectedReason?,
    setShouldShowToFalse: () -> Unit,
    onSaveClicked: (RejectedReason) -> Unit,
) {
    // With a null reason nothing is composed, neither the sheet nor the discard alert.
    if (reason == null) {
        return
    }
    // Keying remember on showDialog recreates this state whenever showDialog flips, so edits left
    // over from an earlier opening are dropped and the current reason values are loaded again.
    var title by remember(showDialog) {
        mutableStateOf(reason.title)
    }
    var description by remember(showDialog) {
        mutableStateOf(reason.description)
    }
    // This is recomputed on every recomposition by comparing values. Editing "A" to "AB" and back
    // to "A" counts as unchanged. If reason.title was null, typing and then deleting leaves "" and
    // counts as a change.
    val introChanged = title != reason.title || description != reason.description
    // This flag is not keyed on showDialog, so it lasts across openings and is cleared only by the
    // alert's own callbacks.
    val showCancelAlert = remember {
        mutableStateOf(false)
    }
    // The back press (through onDismiss) and the close icon share this handler, so both follow the
    // same discard check.
    val onClose: () -> Unit = {
        if (introChanged) {
            showCancelAlert.value = true
        } else {
            setShouldShowToFalse()
        }
    }

    // With dismissOnClickOutside set to false, a tap on the scrim does nothing, and onClose is
    // reached only through back press or the close icon.
    bottomSheetDialog(
        show = showDialog,
        onDismiss = onClose,
        dismissOnBackPress = true,
        dismissOnClickOutside = false,
    ) {
        // The coroutine scope is tied to the sheet content, so pending scroll jobs are cancelled
        // when the content leaves composition.
        val scope = rememberCoroutineScope()
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = DialogDimensions.iconSize
                )
                .width(IntrinsicSize.Min),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(DrawableRes.close),
                    contentDescription = "",
                    Modifier
                        .clickable(
                            onClick = onClose
                        ),
                    tint = MaterialTheme.colors.onSurface
                )
                // weight(1f) gives the title all the row width left between the icon and the save
                // button, so centred text sits between them.
                Text(
                    text = stringResource(StringIds.editRejectReasonTitle),
                    modifier = Modifier
                        .padding(vertical = 3.5.dp)
                        .weight(1f),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.subtitle1
                )
                // Save does not look at introChanged, so an unchanged reason is still passed on.
                // The sheet is hidden before the callback runs, and a null title is sent as an
                // empty string.
                appButtonSmall(
                    onClick = {
                        setShouldShowToFalse()
                        onSaveClicked(
                            RejectedReason(
                                title = title ?: "",
                                type = reason.type,
                                description = description
                            )
                        )
                    },
                    text = stringResource(CommonStrings.save)
                )
            }
            Text(
                text = stringResource(StringIds.reasonTitleLabel),
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        AppTheme.colors.background,
                        RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The title length limit is fixed at 20, while the description uses the maxLength
                // parameter. A null title is shown as empty.
                AppCountTextField(
                    value = title ?: "",
                    onValueChange = {
                        title = it
                    },
                    maxLength = 20,
                    singleLine = true,
                    contentPadding = PaddingValues(16.dp)
                )
            }
            Text(
                text = stringResource(StringIds.reasonDescriptionLabel),
                modifier = Modifier.padding(top = 20.dp, bottom = 8.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
            // The requester is remembered inside the sheet content and attached to the description
            // field below.
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(123.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        AppTheme.colors.background,
                        RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                AppCountTextField(
                    value = description ?: "",
                    onValueChange = {
                        description = it
                    },
                    modifier = Modifier
                        .bringIntoViewRequester(bringIntoViewRequester)
                        .onFocusChanged {
                            // Scroll the focused field into view after a short delay
                            if (it.isFocused) {
                                // Every gain of focus launches a separate coroutine, so repeated
                                // focus changes can queue more than one scroll.
                                scope.launch {
                                    delay(100)
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        },
                    contentPadding = PaddingValues(
                        start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp
                    ),
                    maxLength = maxLength,
                    keyboardActions = KeyboardActions()
                )
            }
        }
    }

    // The alert is composed outside the sheet. Confirming closes the sheet and discards the edits,
    // while dismissing only hides the alert and leaves the sheet open with the edits kept.
    if (showCancelAlert.value) {
        basicAlertDialog(
            title = stringResource(StringIds.discardChangesAlertTitle),
            negativeText = stringResource(TextRes.dismiss),
            positiveText = stringResource(TextRes.confirm),
            onPositiveClicked = {
                showCancelAlert.value = false
                setShouldShowToFalse()
            },
            onDismiss = {
                showCancelAlert.value = false
            }
        )
    }
}
