/*
 * Shows a modal for entering or renaming a tag as a full-screen dimmed overlay. It is composed
 * only while the caller's shouldShow flag is true. Typed text lives in local state seeded from
 * text. Confirming hands non-blank input to onConfirm and shows a toast for blank input. Tapping
 * the scrim, the close icon, cancel or system back sets shouldShow to false, but confirming does
 * not, so the caller must hide the dialog itself. isEdit switches the title and the confirm label.
 */
package app.invite.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.showToast
import app.text2.AppTextField
import app.theme.AppTheme
import compose.withAlpha
import app.button2.AppButtonMedium as appButton
import app.button2.AppSecondaryButtonMedium as appSecondaryButton
import com.netease.huajia.R.string as CommonStrings
import com.netease.huajia.R
import com.netease.huajia.R as IconsR
import app.interaction.clickableWithoutIndication as clickableWithoutRipple
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EditCustomTagNameDialog(
    shouldShow: MutableState<Boolean>,
    text: String = "",
    isEdit: Boolean,
    onConfirm: (text: String) -> Unit = {},
) {
    // Returning here skips every remember call below while hidden, so that remembered state leaves
    // composition and each reopening starts the field again from text.
    if (!shouldShow.value) {
        return
    }
    // Keyed on the shouldShow state object, not on text, so a new text argument while the dialog
    // is open does not overwrite what the user has typed.
    val textState = remember(shouldShow) { mutableStateOf(text) }
    // One remembered close lambda is shared by the cancel button and the back handler, so both
    // close the dialog the same way.
    val dismiss = remember(shouldShow) { { shouldShow.value = false } }
    // One requester is created per composition of the dialog and is tied to the text field below
    // through bringIntoViewRequester.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // 点击遮罩关闭弹窗
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .imePadding()
            .clickableWithoutRipple { shouldShow.value = false },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp)
                .clickable(enabled = false) {},
        ) {
            // 整个内容
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(MaterialTheme.colors.surface, RoundedCornerShape(16.dp))
                    .padding(24.dp),
            ) {
                // The icon and the Column share this Box's default top-start alignment, so the
                // close icon is drawn over the column's top-start corner rather than in its own
                // row.
                Image(
                    painter = painterResource(IconsR.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier.clickable { shouldShow.value = false },
                )
                Column {
                    Text(
                        text = stringResource(if(isEdit) R.string.editTagTitle else R.string.addTagTitle),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MaterialTheme.colors.onSurface,
                        textAlign = TextAlign.Center,
                        style = AppTheme.text.subtitle1,
                    )
                    // The 10 here only fills the hint string; the actual limit is the separate
                    // maxLength literal on the field below, so change the two together.
                    Text(
                        text = stringResource(R.string.tagNameLimit, 10),
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.body2,
                    )
                    // The field is single-line and passes maxLength 10 to AppTextField; every edit
                    // replaces textState, which the confirm button reads when clicked.
                    AppTextField(
                        value = textState.value,
                        onValueChange = { textState.value = it },
                        modifier = Modifier
                            .background(AppTheme.colors.background, RoundedCornerShape(8.dp))
                            .bringIntoViewRequester(bringIntoViewRequester)
                            .onFocusChanged { focusState ->
                                // 获得焦点后稍作延迟，将输入框滚动到可见区域
                                if (focusState.isFocused) {
                                    // The coroutine runs in the dialog's remembered scope, so each
                                    // focus gain launches one short delayed request.
                                    scope.launch {
                                        // The 100 ms pause gives the layout time to react to the
                                        // keyboard and imePadding before the request scrolls the
                                        // field into view.
                                        delay(100)
                                        bringIntoViewRequester.bringIntoView()
                                    }
                                }
                            }
                            .padding(horizontal = 12.dp),
                        contentPadding = PaddingValues(0.dp),
                        singleLine = true,
                        maxLength = 10,
                        maxLines = 1,
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        appSecondaryButton(
                            text = stringResource(CommonStrings.cancel),
                            modifier = Modifier.weight(1f),
                            onClick = dismiss,
                        )
                        appButton(
                            text = stringResource(if(isEdit) CommonStrings.confirm else CommonStrings.save),
                            modifier = Modifier.weight(1f),
                            onClick = {
                                val text = textState.value
                                if (text.isBlank()) {
                                    // isBlank also rejects whitespace-only input such as "  "; the
                                    // dialog stays open so the user can correct it.
                                    context.showToast(context.getString(R.string.tagNameEmpty))
                                } else {
                                    // The text is passed as typed, untrimmed, and the dialog is
                                    // not hidden here.
                                    onConfirm(text)
                                }
                            },
                        )
                    }
                }
            }
        }
    }
    // This line is only reached while the dialog is shown, because of the early return, so enabled
    // is true whenever the handler is registered and back presses close the dialog through
    // dismiss.
    BackHandler(enabled = shouldShow.value, onBack = dismiss)
}
