/*
 * Shows a bottom sheet for picking why an order is aborted: a row of reason-type tags, a
 * scrollable list of reasons, and a confirm button pinned over the bottom. Only the picked reason
 * is kept locally. The current type, the type list and the reason list all come from the caller,
 * so changing the type changes the list only if the caller reacts to onTitleSelected. Confirming
 * hands the type and reason to onConfirmClicked and then closes through setShouldShowToFalse, the
 * same callback used by the close icon and by dismissing the sheet.
 */
package order.abort.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.order_abort_base.model.AbortReason
import com.netease.huajia.R
import app.dialog.BottomSheetDialog
import app.button2.AppButtonLarge
import app.button2.AppCloseIcon
import app.theme.AppTheme
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import compose.withAlpha
import compose.paddingAllInt

/**
 * Draws one tag per entry in titleList, each with weight 1f so all tags share the row width
 * equally. A tag is selected when its text equals title by string equality, so a null title or an
 * unknown title leaves every tag unselected. An empty list still draws the padded row with nothing
 * in it.
 */
@Composable
private fun ChooseReasonTitleSelector(
    title: String?,
    titleList: List<String> = emptyList(),
    onTitleSelected: (String) -> Unit
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        titleList.forEach { text ->
            ChooseReasonTitle(
                text = text,
                status =
                    if (title == text) {
                        TagSelectStatus.SELECTED
                    } else {
                        TagSelectStatus.UNSELECTED
                    },
                onClick = {
                    onTitleSelected(text)
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * The caller owns the current type in reasonTitle and is notified of type taps through
 * onTitleSelected; the only state held here is the picked reason.
 */
@Composable
fun DalvoViaChooseReasonDialog(
    initialReason: AbortReason?,
    title: String?,
    reasonList: List<AbortReason>,
    onTitleSelected: (String) -> Unit,
    reasonTitle: String?,
    titleList: List<String>,
    onConfirmClicked: (String?, AbortReason?) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // Keyed on initialReason, so a new initial reason from the caller discards the local pick;
    // switching to another reason type clears it, so a reason is only confirmed with its own type.
    var selectedReason by remember(initialReason) { mutableStateOf(initialReason) }

    // show is always true, so the sheet goes away only when the caller stops composing this dialog
    // after setShouldShowToFalse.
    BottomSheetDialog( show = true,
        onDismiss = setShouldShowToFalse,
        content={
            Box {
                // animateContentSize animates the height when the caller swaps in a reason list of
                // a different length.
                Column(
                    modifier = Modifier.fillMaxWidth().animateContentSize()
                ) {
                    // The title's 52dp horizontal padding keeps the centred text clear of the
                    // close icon, which sits at the Box's default top-start position.
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = 4.dp, end = 4.dp, top = 8.dp, bottom = 0.dp)
                    ) {
                        // 关闭按钮
                        AppCloseIcon(
                            onClick = setShouldShowToFalse
                        )
                        Text(
                            text = stringResource(R.string.abort_order_choose_reason_title),
                            modifier = Modifier.fillMaxWidth()
                                .padding(horizontal = 52.dp, vertical = 8.dp)
                                .align(Alignment.CenterStart),
                            color = MaterialTheme.colors.onSurface,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.title
                        )
                    }

                    // The note is shown only for a non-null, non-blank title. The background sits
                    // between two paddings, so 16/4dp is the outer margin and 8/6dp is the inner
                    // space of the tinted rounded box.
                    if (!title.isNullOrBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier
                                .padding(horizontal = 16.dp, vertical = 4.dp)
                                .background(MaterialTheme.colors.primary.withAlpha(0.04f), RoundedCornerShape(4.dp))
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium),
                            style = AppTheme.typography.body
                        )
                    }
                    // 原因类型
                    ChooseReasonTitleSelector(
                        title = reasonTitle,
                        titleList = titleList,
                        onTitleSelected = { reason ->
                            if (reason != reasonTitle) selectedReason = null
                            onTitleSelected(reason)
                        },
                    )

                    // 原因选择
                    ChooseReasonSelector(
                        reasonList = reasonList,
                        onReasonSelected = { selectedReason = it },
                        selected = selectedReason
                    )
                }

                // 底部确认按钮
                Box(
                    modifier = Modifier
                        .background(AppTheme.colors.surface)
                        .align(Alignment.BottomCenter)
                ) {
                    // Confirming is not blocked when nothing is picked. For example, tapping
                    // without choosing a reason calls onConfirmClicked(reasonTitle, null), and the
                    // dialog then closes.
                    AppButtonLarge(
                        onClick = {onConfirmClicked(reasonTitle, selectedReason)
                            setShouldShowToFalse() },
                        text = stringResource(R.string.confirm),
                        modifier = Modifier.paddingAllInt(16)
                    )
                }
            }
        }
    )
}

/**
 * The whole row is clickable, not only the text. The check mark animates in and out with selection
 * rather than switching instantly.
 */
@Composable
private fun ChooseReasonItem(text:String, selected:Boolean, onClick:()->Unit){
    Row (modifier = Modifier.fillMaxWidth()
        .clickable(onClick=onClick)
        .padding(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = text,
            color = MaterialTheme.colors.onSurface,
            modifier = Modifier.padding(horizontal = 0.dp, vertical=17.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
        AnimatedVisibility(visible = selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null
            )
        }
    }
}

@Composable
private fun ChooseReasonSelector(
    reasonList: List<AbortReason>,
    onReasonSelected: (AbortReason) -> Unit,
    selected: AbortReason?
) {
    // The 90dp bottom padding lets the last reasons scroll clear of the confirm button, which is
    // drawn over the bottom of this column.
    Column(
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 90.dp)
            .verticalScroll(rememberScrollState())
    ) { reasonList.forEach{
        // Selection relies on AbortReason's equals. If several list entries are equal to the
        // picked reason, each of them shows the check.
        val sel=it==selected
        ChooseReasonItem(
            text = it.title,
            selected = sel,
            onClick = { onReasonSelected(it) }
        )
    }    }
}

/**
 * Forwards to AppSelectableTag and sets only vertical padding, so the width comes from the
 * modifier passed in, which is the weighted share of the row.
 */
@Composable
private fun ChooseReasonTitle(
    text: String,
    status: TagSelectStatus,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppSelectableTag(
        name = text,
        tagSelectStatus = status,
        onClick = onClick,
        modifier = modifier,
        padding = PaddingValues(top = 8.dp, bottom = 8.dp)
    )
}
