/*
 * Renders a card that edits a caller-owned list of link strings, or shows the links read-only.
 * HomepageLinksBlock walks the SnapshotStateList and hands each entry to HomepageLinkRow when
 * editable or to HomepageLinkReadRow otherwise. Edits and deletes write straight back into the
 * list through lambdas that capture each row's index, and the add row appends an empty string.
 * Because the list is snapshot state, every change recomposes the block and rebuilds the rows with
 * fresh indices. HomepageTipRow can also be used outside this block and hides itself when the tip
 * is blank.
 */
package auth.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.color.blendAlpha
import app.text2.AppTextField as appTextField
import app.theme.AppTheme
import app.res.StringRes
import app.res2.DrawableRes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.text.isNullOrBlank

/**
 * 官网链接设置块
 *
 * 管理动态长度的链接列表，可编辑时每行一个文本输入框 + 删除按钮，
 * 末尾有一个"添加"按钮；不可编辑时只读展示各条链接。
 *
 * @param links              链接列表（由调用方持有，本组件会增删改）
 * @param tip                提示文案（为 null 或空白时不显示）
 * @param maxCount           链接条数上限
 * @param maxLength          单条链接输入长度上限
 * @param editable           是否可编辑
 * @param onAddButtonVisible 添加一条链接后稍作延迟再回调
 */
@Composable
fun HomepageLinksBlock(
    links: SnapshotStateList<String>,
    tip: String?,
    maxCount: Int,
    maxLength: Int = Int.MAX_VALUE,
    editable: Boolean = true,
    onAddButtonVisible: (() -> Unit)? = null
) {
    // When read-only with no links, nothing is drawn, not even the title. In edit mode an empty
    // list still shows the title, the tip and the add button, so the user can add the first link.
    if (!editable && links.isEmpty()) return

    // The first padding sits before background, so it adds a 12dp gap outside the card. The later
    // padding(blockPadding) sits after background, so its 16dp lands inside the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .background(homepageBlockBackground(), homepageBlockShape())
            .padding(blockPadding),
    ) {
        Text(
            text = stringResource(StringRes.homepageLinksTitle),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.title,
        )

        if (editable) {
            // No null check is needed here, because HomepageTipRow returns early for a null or
            // blank tip.
            HomepageTipRow(tip, modifier = Modifier.padding(top = 12.dp))
        }

        // 链接行列表
        links.forEachIndexed { index, link ->
            val modifier = if (index == 0) Modifier.padding(top = 12.dp) else Modifier.padding(top = 8.dp)
            if (editable) {
                // The displayed number is index + 1, so the first row shows 1. Deleting index 0
                // from three links recomposes the block, and the remaining two rows get indices 0
                // and 1, shown as 1 and 2.
                HomepageLinkRow(
                    modifier = modifier,
                    index = index + 1,
                    link = link,
                    maxLength = maxLength,
                    onLinkChange = { newLink -> links[index] = newLink },
                    onDelete = { links.removeAt(index) },
                )
            } else {
                // Uses the same 1-based numbering and the same top spacing as the editable rows.
                HomepageLinkReadRow(modifier, index + 1, link)
            }
        }

        if (editable) {
            // 添加按钮
            val coroutineScope = rememberCoroutineScope()
            // Once the list reaches maxCount, the add icon and label are dimmed with the weak
            // alpha. For example, with maxCount = 5 and five links, the row turns grey, but it
            // stays clickable.
            val addTextColor = if (links.size >= maxCount) {
                blendAlpha(MaterialTheme.colors.onSurface, AppTheme.alpha.weak)
            } else {
                MaterialTheme.colors.primary
            }
            Row(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .clickable {
                        // This repeats the limit check. Clicks on a full list change nothing,
                        // because the clickable itself is never disabled.
                        if (links.size < maxCount) {
                            links.add("")
                            // The callback runs 200 ms after the empty entry is appended, so the
                            // new row has recomposed by then. The scope comes from
                            // rememberCoroutineScope, so if the block leaves composition first,
                            // the pending callback is cancelled.
                            coroutineScope.launch {
                                delay(200L)
                                onAddButtonVisible?.invoke()
                            }
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // contentDescription is null because the text beside the icon carries the meaning.
                // Both share addTextColor, so they dim together.
                Icon(
                    painter = painterResource(DrawableRes.addIcon),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = addTextColor,
                )
                Text(
                    text = stringResource(StringRes.homepageLinkAdd),
                    modifier = Modifier.padding(start = 2.dp),
                    color = addTextColor,
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.body,
                )
            }
        }
    }
}

/**
 * 单个链接行
 */
@Composable
private fun HomepageLinkRow(
    modifier: Modifier,
    index: Int,
    link: String,
    maxLength: Int,
    onLinkChange: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // The requester is remembered per row, so the same instance stays attached to this row's text
    // field across recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()
    val shape = RoundedCornerShape(4.dp)
    Row(
        modifier = modifier
            .border(0.5.dp, MaterialTheme.colors.primary.copy(alpha = 0.15f), shape)
            .background(MaterialTheme.colors.primary.copy(alpha = 0.04f), shape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 序号
        Text(
            text = stringResource(StringRes.homepageLinkIndex, index),
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.body,
        )

        // 输入框
        appTextField(
            value = link,
            onValueChange = onLinkChange,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp)
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged { focusState ->
                    // 获得焦点后稍等片刻，把输入框滚动到可见区域
                    if (focusState.isFocused) {
                        // Every time the field gains focus, a new coroutine starts. After a 100 ms
                        // delay, bringIntoView asks the scrollable ancestors to scroll the field's
                        // bounds on screen. Losing focus starts nothing.
                        coroutineScope.launch {
                            delay(100L)
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                },
            label = stringResource(StringRes.homepageLinkHint),
            valueTextStyle = AppTheme.text.body.copy(color = MaterialTheme.colors.onSurface),
            labelTextStyle = AppTheme.text.body.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.hint)
            ),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
            singleLine = true,
            maxLength = maxLength,
        )

        // 删除按钮
        Icon(
            painter = painterResource(DrawableRes.deleteIcon),
            contentDescription = null,
            modifier = Modifier.clickable { onDelete() },
            tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
        )
    }
}

/**
 * This is the read-only twin of HomepageLinkRow, with the same border, tint and index label. It
 * has no input field and no delete icon.
 */
@Composable
private fun HomepageLinkReadRow(modifier: Modifier, index: Int, link: String) {
    val shape = RoundedCornerShape(4.dp)
    Row(
        modifier = modifier
            .border(0.5.dp, MaterialTheme.colors.primary.copy(alpha = 0.15f), shape)
            .background(MaterialTheme.colors.primary.copy(alpha = 0.04f), shape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(StringRes.homepageLinkIndex, index),
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.body,
        )
        // weight(1f) gives the link whatever width the index label leaves. With maxLines = 1 and
        // horizontalScroll, a long link stays on one line and can be swiped sideways. Each row has
        // its own remembered scroll state.
        Text(
            text = link,
            modifier = Modifier
                .weight(1f)
                .padding(8.dp)
                .horizontalScroll(rememberScrollState()),
            color = MaterialTheme.colors.onSurface,
            maxLines = 1,
            style = AppTheme.text.body,
        )
    }
}

/**
 * 提示行（带图标）
 */
@Composable
fun HomepageTipRow(
    tip: String?,
    modifier: Modifier = Modifier,
) {
    // A null, empty or whitespace-only tip draws nothing, so callers may pass the tip without
    // checking it first.
    if (tip.isNullOrBlank()) return
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        // The icon uses the weak alpha and the text the secondary alpha, so the icon reads fainter
        // than the tip text next to it.
        Icon(
            painter = painterResource(DrawableRes.tipIcon),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.weak),
        )
        Text(
            text = tip,
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
            style = AppTheme.text.body,
        )
    }
}

// 布局常量
private val blockPadding = 16.dp
