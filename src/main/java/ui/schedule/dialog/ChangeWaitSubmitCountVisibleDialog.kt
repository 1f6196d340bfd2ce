/*
 * A bottom sheet where the user decides whether their order count is shown to others, editing a
 * local draft before committing it. ChangeWaitSubmitCountVisibleDialog owns the draft switchState
 * and passes it down through BottomSheetContent to the switch row, which writes back only to that
 * draft. Only the confirm button hands the draft to onSubmitCountVisibleChanged; the close button
 * and dismissal just hide the sheet, so the draft is dropped. The subtitle and preview images
 * follow the draft, so the user sees the result before confirming.
 */
package ui.schedule.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.dialog.BottomSheetDialog as bottomSheetDialog
import dialog.BottomSheetDialogScaffold as bottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import com.netease.huajia.R
import form.FormSwitchRow as switchRow
import ui.bubble.ArrowDirection

@Composable
fun ChangeWaitSubmitCountVisibleDialog(
    isVisible: Boolean,
    submitCount: Int?,
    submitCountVisible: Boolean,
    description: String?,
    onSubmitCountVisibleChanged: (Boolean) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    // remember is keyed on the saved setting and the sheet's visibility, so the draft starts again
    // from submitCountVisible whenever that setting changes or the sheet is opened or closed.
    var switchState by remember(submitCountVisible, isVisible) { mutableStateOf(submitCountVisible) }
    bottomSheetDialog(
        show = isVisible,
        onDismiss = setShouldShowToFalse
    ) {
        // The trailing lambda is the only writer of the draft; flipping the switch never calls
        // onSubmitCountVisibleChanged by itself.
        BottomSheetContent(
            onSubmitCountVisibleChanged,
            setShouldShowToFalse,
            switchState,
            submitCount,
            description
        ) {
            switchState = it
        }
    }
}

/**
 * Places the title bar, the switch content and the confirm button in the scaffold; it holds no
 * state of its own and only forwards the draft and callbacks.
 */
@Composable
private fun BottomSheetContent(
    onSubmitCountVisibleChanged: (Boolean) -> Unit,
    setShouldShowToFalse: () -> Unit,
    switchState: Boolean,
    submitCount: Int?,
    description: String?,
    onChangeSwitchState: (Boolean) -> Unit
) {
    bottomSheetDialogScaffold(
        topBar = {
            TitleSection(setShouldShowToFalse)
        },
        bottomBar = {
            ContentSection(onSubmitCountVisibleChanged, setShouldShowToFalse, switchState)
        },
        content = {
            SubmitCountSwitch(
                submitCount,
                description,
                switchState,
                onChangeSwitchState
            )
        }
    )
}

@Composable
private fun TitleSection(setShouldShowToFalse: () -> Unit) {
    // Closing here calls the same setShouldShowToFalse as dismissing the sheet, so the draft is
    // discarded without reaching onSubmitCountVisibleChanged.
    dialogDefaultTopBar(title = "排单设置", onClose = setShouldShowToFalse)
}

@Composable
private fun ContentSection(
    onSubmitCountVisibleChanged: (Boolean) -> Unit,
    setShouldShowToFalse: () -> Unit,
    switchState: Boolean
) {
    // Confirm first passes the current draft to the callback and then hides the sheet; the value
    // handed over is the switchState this composition received.
    appButtonLarge(
        stringResource(R.string.confirm),
        modifier = Modifier.padding(12.dp, 12.dp, 12.dp, 8.dp),
        onClick = {
            onSubmitCountVisibleChanged(switchState)
            setShouldShowToFalse()
        }
    )
}

/**
 * Declared on ColumnScope so the column below can use weight; it must be called from inside a
 * column such as the scaffold's content.
 */
@Composable
private fun ColumnScope.SubmitCountSwitch(
    submitCount: Int?,
    description: String?,
    switchState: Boolean,
    onChangeSwitchState: (Boolean) -> Unit,
) {
    val submitCountVisible = switchState
    // Builds the subtitle from the draft: shown with submitCount 5 gives "我目前的排单数量：5", with a null
    // count it reads 0, and hidden gives the fixed hidden message.
    val text = if (submitCountVisible) {
        "我目前的排单数量：${submitCount ?: 0}"
    } else {
        "排单数量隐藏，不会展示给他人"
    }
    // weight(1f) makes this column take the height left in the enclosing column. verticalScroll
    // lets the switch and images scroll when they are taller than that space.
    Column(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth()
            .padding(12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The tip shows only when description has non-blank text; a null description becomes an
        // empty tip, but it is then hidden anyway.
        switchRow(
            checked = submitCountVisible,
            onSwitchChange = {
                onChangeSwitchState(it)
            },
            title = "公开排单数量",
            subtitle = text,
            contentPadding = PaddingValues(vertical = 12.dp),
            showTip = !description.isNullOrBlank(),
            tip = description ?: "",
            tipDirection = ArrowDirection.BOTTOM_L2R,
            tipOffset = 6.dp,
        )
        // The draft picks the pair of preview images, not the saved setting, so the preview
        // changes as soon as the switch is flipped.
        if (submitCountVisible) {
            Image(
                painter = painterResource(R.drawable.submit_count_shown_top),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit
            )
            Image(
                painter = painterResource(R.drawable.submit_count_shown_bottom),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit
            )
        } else {
            Image(
                painter = painterResource(R.drawable.submit_count_hidden_top),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit
            )
            Image(
                painter = painterResource(R.drawable.submit_count_hidden_bottom),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
