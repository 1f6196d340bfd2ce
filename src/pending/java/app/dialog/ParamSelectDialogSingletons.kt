/*
 * Keeps the composable lambdas of a parameter select dialog as object fields, so each lambda
 * instance is created once and reused across recompositions. dialogLambda wraps an AppScaffold,
 * and the scaffold's content slot calls selectDialogLambda with the scaffold padding. That lambda
 * renders a large button and a ParamSelectDialog, fed with four sample items and the divider
 * lambda. The two button lambdas only show string-resource labels. The dialog's open state and the
 * button's text live in remembered state inside renderSelectDialog.
 */
package app.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.appButtonLarge
import app.layout.AppScaffold
import app.res2.TextRes
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.material.Text
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

// Composable lambdas of the parameter select dialog, created once and shared
object ParamSelectDialogSingletons {
    /**
     * These take a RowScope receiver, so they can only be invoked inside a row scope; each one
     * only shows a text label.
     */
    val secondaryButtonLambda: @Composable RowScope.() -> Unit = { renderSecondaryButton() }
    val primaryButtonLambda: @Composable RowScope.() -> Unit = { renderPrimaryButton() }
    private val selectDialogLambda: @Composable (PaddingValues) -> Unit = { p -> renderSelectDialog(p) }
    private val dividerLambda: @Composable () -> Unit = { renderDivider() }
    private val dialogLambda: @Composable () -> Unit = { renderDialogPreview() }

    @Composable
    private fun renderDivider() {
        // A fixed 100 dp tall, full-width band, passed to the dialog as its divider slot.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .background(Color.c())
        )
    }

    @Composable
    private fun renderPrimaryButton() {
        Text(stringResource(TextRes.primaryButtonLabel))
    }

    @Composable
    private fun renderSecondaryButton() {
        Text(stringResource(TextRes.secondaryButtonLabel))
    }

    @Composable
    private fun renderSelectDialog(p: PaddingValues) {
        // Both values survive recomposition; the dialog starts open and the button starts with the
        // label text.
        val isOpen = remember { mutableStateOf(true) }
        val selected = remember { mutableStateOf("text") }
        // The list is rebuilt on every recomposition; the fourth entry's value 0 matches the
        // defaultValue passed below.
        val items = listOf(
            DialogParamData("ItemOne", "1"),
            DialogParamData("ItemTwoLongLongLongLongLongLongLongLong", "2"),
            DialogParamData(
                "ItemThree", "3", "descriptionLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong"
            ),
            DialogParamData(
                title = "CustomItem",
                value = "0",
                bubbleTip = "hahfhdjkahjdfhajhfjhahjfkdhajkfhkjdahkfjfjakhjfahjshfjkadhjfahjklhfashkjlfhajhfajkhfjlahfhjhfjahjhafha",
            ),


            )
        // A click reopens the dialog and replaces the label with the current epoch milliseconds,
        // so every click changes the text.
        appButtonLarge(
            text = selected.value, onClick = {
                isOpen.value = true
                selected.value = System.currentTimeMillis().toString()
            })
        // Clearing only closes the dialog; the selected text is left as it was.
        val onClear = { isOpen.value = false }
        // Preselects items[3], the CustomItem entry, so this index depends on the order of the
        // list above.
        ParamSelectDialog(
            isShow = isOpen.value,
            title = "SelectDialog",
            items = items,
            divider = dividerLambda,
            selected = listOf(items[3]),
            customText = "CustomStrLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            defaultValue = "0",
            onClear = onClear,
            showClose = false,

            )
    }

    @Composable
    private fun renderDialogPreview() {
        // The scaffold's padding values go straight to the select dialog content.
        AppScaffold { p ->
            selectDialogLambda(p)
        }

    }
}
