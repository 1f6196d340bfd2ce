/*
 * Renders a panel of saved quick replies inside a loadable container, showing either a guide page
 * with an add button or a header above a list of replies. CommonReplyPanel reads all its data from
 * a CommonReplyUiState. It sets loadState to LOADING on first composition and again after a
 * successful save, and hands AppLoadable that state, a load callback that calls loadCommonReply,
 * and the error text. Taps go outward through callbacks: a reply's text to onClicked, the manage
 * row to onCommonReplyClicked, and the add button to onAddClicked. The saving flag is passed to
 * showLoadingDialog next to the loadable content.
 */
package chat.emoji.reply

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dialog.showLoadingDialog
import app.calroria.ReplyItemContent
import app.layout.AppLoadable
import app.res2.DrawableRes
import app.theme.AppTheme
import app.loadable.LoadState
import compose.withAlpha

/**
 * Empty state for the panel: the guide text and an add button sit in the upper half of the
 * available height.
 */
@Composable
fun CommonReplyEmptyPage(
    guideTip: String,
    onAddClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The weight(1f) here and on the trailing Box split the leftover height equally. For
        // example, 600dp of height gives this column 300dp, so its centered content sits about
        // 150dp from the top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val shape = RoundedCornerShape(4.dp)
            Text(
                text = guideTip,
                color = AppTheme.colors.textSecondary.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body
            )
            // Modifier order matters here. Background and border are drawn first, then clickable,
            // then the 8dp vertical padding. The tap area therefore covers the whole bordered box,
            // and the padding stays inside the border. widthIn keeps the button at least 164dp
            // wide even when the label is short.
            Row(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .widthIn(min = 164.dp)
                    .background(
                        color = AppTheme.colors.brand.withAlpha(0.04f),
                        shape = shape
                    )
                    .border(
                        width = 1.dp,
                        color = AppTheme.colors.brand.withAlpha(0.4f),
                        shape = shape
                    )
                    .clickable {
                        onAddClicked()
                    }
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(DrawableRes.drawableAdd),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = AppTheme.colors.brand
                )
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = "新增常用语",
                    color = AppTheme.colors.brand,
                    style = AppTheme.text.caption
                )
            }
        }
        // An empty spacer whose only job is to balance the weight of the guide column above.
        Box(modifier = Modifier.weight(1f))
    }
}


@Composable
fun CommonReplyPanel(
    uiState: CommonReplyUiState,
    onClicked: (String) -> Unit,
    onAddClicked: () -> Unit,
    onCommonReplyClicked: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so this runs once per entry into composition. It marks the data as needing a
    // load rather than calling loadCommonReply directly.
    LaunchedEffect(Unit) {
        uiState.loadState.value = LoadState.LOADING
    }

    // Keyed on the flag's value. Resetting the flag to false changes the key again, so the effect
    // reruns, finds false and does nothing. Without the reset, a later save that sets true again
    // would not change the key, and no refresh would be requested.
    LaunchedEffect(uiState.saveSucceeded.value) {
        //保存成功后刷新
        if (uiState.saveSucceeded.value) {
            uiState.loadState.value = LoadState.LOADING
            uiState.saveSucceeded.value = false
        }
    }

    // Nothing else in this panel calls loadCommonReply. Requests to reload go only through
    // loadState, which is shared with AppLoadable.
    AppLoadable(
        state = uiState.loadState,
        performLoad = {
            uiState.loadCommonReply()
        },
        errorWithRetryText = uiState.errorMessage.value
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background),
            contentAlignment = Alignment.TopStart,
        ) {
            // An empty reply list chooses the guide page; its text comes from tipText, which is
            // read on each recomposition.
            if (uiState.replies.isEmpty()) {
                CommonReplyEmptyPage(guideTip = uiState.tipText.value, onAddClicked = { onAddClicked() })
            } else {
                // One colour is computed once and shared by the header title, the manage icon, the
                // label and the arrow, so they always match.
                val contentColor = AppTheme.colors.textSecondary.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            end = 16.dp,
                            top = 12.dp,
                            bottom = 8.dp
                        ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weight pushes the manage group to the trailing edge of the header.
                        Text(
                            "我的常用语",
                            modifier = Modifier.weight(1f),
                            color = contentColor,
                            style = AppTheme.text.body
                        )

                        // The clickable is on the wrapping Row, so the icon, label and arrow form
                        // one tap target.
                        Row(
                            modifier = Modifier.clickable {
                                onCommonReplyClicked()
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = DrawableRes.drawableManage),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = contentColor
                            )

                            Text(
                                "管理",
                                modifier = Modifier.padding(horizontal = 2.dp),
                                color = contentColor,
                                style = AppTheme.text.body
                            )

                            Icon(
                                painter = painterResource(id = DrawableRes.drawableArrow),
                                contentDescription = null,
                                tint = contentColor
                            )
                        }
                    }

                    LazyColumn {
                        val list = uiState.replies
                        // Items are addressed by index into the list captured when the lazy
                        // content is built. Tapping an item passes its replyContent string to
                        // onClicked.
                        items(
                            count = list.size,
                            itemContent = { index ->
                                val item = list[index]
                                val content = item.replyContent
                                ReplyItemContent(index = index, word = content, onDeleted = {
                                }, onClick = {
                                    onClicked(item.replyContent)
                                }, showSpace = false, showIcon = false, maxLines = 2)
                            }
                        )
                    }
                }
            }
        }
    }


    // This call is outside AppLoadable, so it receives isSaving on every recomposition of the
    // panel, whatever the load state.
    showLoadingDialog(uiState.isSaving.value)
}
