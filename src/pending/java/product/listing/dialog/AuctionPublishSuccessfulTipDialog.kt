/*
 * Shows a confirmation dialog after an auction listing is published, with its description
 * highlighted at the given words and a "do not show again" checkbox row. Nothing is composed while
 * shouldShow is false. The checkbox flag lives in remembered state and is toggled by tapping the
 * row. On confirm, the flag is passed to onConfirmClicked before the dialog is hidden through
 * setShouldShowToFalse.
 */
package product.listing.dialog

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import app.common.CommonStrings
import app.dialog.basicAlertDialog
import app.interaction.clickableHuajia
import app.button2.AppCheckBoxIcon
import app.listing.StringIds
import app.theme.AppTheme
import compose.buildHighlightedText
import compose.withAlpha

@Composable
fun auctionPublishSuccessfulTip(
    shouldShow:Boolean,
    setShouldShowToFalse:() -> Unit,
    text:String?,
    highlightWords:List<String>?,
    onConfirmClicked:(Boolean) -> Unit
){
    // Returning early drops the remembered state, so each time the dialog reappears the checkbox
    // starts unchecked and the text is rebuilt.
    if(!shouldShow){
        return
    }
    val flagState = remember {
        mutableStateOf(false)
    }
    var flag by flagState
    val highlightColor = AppTheme.colors.highlight
    // The description is built once per showing; remember has no keys, so later changes to text,
    // highlightWords or the highlight color do not show until the dialog is hidden and shown
    // again.
    val descState = remember {
        mutableStateOf(
            text?.let {
                buildHighlightedText(
                    it,
                    highlightWords,
                    SpanStyle(
                        color = highlightColor,
                    )
                )
            } ?: AnnotatedString("")
        )
    }
    val desc by descState
    basicAlertDialog(
        title = stringResource(StringIds.auctionPublishSuccessfulTitle),
        description = desc,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(
                        start = 24.dp,
                        top = 12.dp,
                        end = 24.dp,
                        bottom = 0.dp
                    )
                    .clickableHuajia("稿拍橱窗上架成功提示弹窗-不再提示栏"){
                        // Tapping anywhere on the row flips the flag, not just tapping the icon.
                        flag = !flag
                    },
            ) {
                AppCheckBoxIcon(checked = flag, iconSize = 14.dp)
                Text(
                    text = stringResource(StringIds.doNotShowAgain),
                    modifier = Modifier
                        .padding(start = 2.dp),
                    color = AppTheme.colors.primaryText.withAlpha(AppTheme.textAlphaOnBackground),
                    style = AppTheme.text.small,
                )
            }
        },
        confirmText = stringResource(CommonStrings.confirm),
        onConfirm = {
            onConfirmClicked(flag)
            setShouldShowToFalse()
        }
    )
}
