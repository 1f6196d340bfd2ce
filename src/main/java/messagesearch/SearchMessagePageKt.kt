/*
 * Renders a message search screen and trims each hit's text so that its first keyword match stays
 * visible. SearchMessagePage binds the search field to the view model's keyword state. It lists a
 * snapshot of the results keyed by message uuid, and each row shows an avatar, the sender name, a
 * relative time and an Android TextView whose keyword ranges are coloured with spans. Once that
 * TextView has a width, ellipsizeAroundKeyword cuts the spanned text to fit, either directly or
 * through EllipsizeLayoutListener. It adds a leading ellipsis, a trailing one or both, depending
 * on where the keyword falls.
 */
package messagesearch

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.text.TimeFormatter
import app.chat.message.UserInfoCache
import app.image.Avatar as drawAvatarCard
import app.layout.EmptyLayout
import app.repository2.LoginManager
import app.res2.DrawableRes
import app.search.SearchScaffold
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_chat_detail.ui.search.SearchMessageViewModel
import com.netease.nimlib.sdk.msg.model.IMMessage
import res.ColorRes

/**
 * Typing only updates keywordState, and a query runs when the scaffold calls onSearch. Search
 * history is not supported here: the list is empty and its clear action does nothing.
 */
@Composable
fun SearchMessagePage(
    viewModel: SearchMessageViewModel,
    onClickedMessage: (IMMessage) -> Unit,
    onBackPressed: () -> Unit,
) {
    Box(
        modifier =
            Modifier.fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        SearchScaffold(
            searchKeyword = viewModel.keywordState.value,
            onSearchKeywordChange = {viewModel.keywordState.value = it},
            onSearch = { viewModel.search(it) },
            searchHistoryList = emptyList(),
            onClearSearchHistoryClicked = { },
            modifier = Modifier.background(MaterialTheme.colorScheme.surface),
            onBack = onBackPressed,
            enabled = true,
            color = AppTheme.colors.background,
        ) {
            // Snapshot of the results that the item lambdas index; LazyColumn requires unique
            // keys, so duplicate message uuids in the results would fail.
            val list = viewModel.searchResults.toList()
            Box(modifier = Modifier.fillMaxSize()) {
                LazyColumn {
                    items(
                        count = list.size,
                        key = { list[it].message.uuid },
                    ) { i ->
                        val result = list[i]
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .background(MaterialTheme.colorScheme.surface)
                                .clickable {
                                    onClickedMessage(result.message)
                                },
                        ) {
                            val userInfo =
                                UserInfoCache.getCachedUserInfo(result.message.fromAccount)
                            // The frame comes from the login extras when the sender is the current
                            // account, otherwise from the contact; userInfo may be null, giving a
                            // null avatar url.
                            drawAvatarCard(
                                url = userInfo?.avatar,
                                size = 40.dp,
                                spacePadding = PaddingValues(start = 12.dp, top = 12.dp, bottom = 12.dp),
                                frameBackgroundUrl = if(result.message.fromAccount == LoginManager.yunxinAccountId) LoginManager.userExtras?.avatarFrame else viewModel.contactUser?.avatarFrame,
                                withFrame = true,
                            )
                            Column(modifier = Modifier.padding(start = 8.dp, top = 12.dp, end = 12.dp).weight(1f)) {
                                Row (modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically){
                                    // Own messages get a BasicUser built from the cached nickname
                                    // (empty when missing) and login extras for VIP and name
                                    // colours; others show the view model's contact user.
                                    UserName(
                                        user = if(result.message.fromAccount == LoginManager.yunxinAccountId) BasicUser(
                                            name = userInfo?.nickname ?: "",
                                            vipStatus = LoginManager.userExtras?.vipStatus,
                                            nameColorHex = LoginManager.userExtras?.nameColorHex,
                                            nameColorDarkHex = LoginManager.userExtras?.nameColorDarkHex,
                                        )
                                        else viewModel.contactUser,
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                                        modifier = Modifier.weight(1f).padding(end = 12.dp),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = AppTheme.text.subtitle1,
                                    )
                                    Text(
                                        text = TimeFormatter.formatRelativeTime(result.message.time),
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                        style = AppTheme.text.caption,
                                    )
                                }
                                // 用 AndroidView 渲染带高亮的 TextView
                                key(result) {
                                // factory runs only once per view and there is no update block, so
                                // key(result) is what recreates the TextView when the row's result
                                // changes.
                                AndroidView(
                                    factory = { ctx ->
                                        TextView(ctx).apply {
                                            textSize = 14f
                                            setTextColor(ctx.getColor(ColorRes.textPrimary))
                                            // The whole text is built once inside factory; the
                                            // view is recreated when the row shows another
                                            // result under the same composition slot.
                                            val content = result.content
                                            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at a
                                            // range's start join the highlight, but not text
                                            // inserted at its end; setSpan throws if a position
                                            // lies outside content.
                                            val spannable = SpannableStringBuilder(content)
                                            result.keywordPositions.forEach { pos ->
                                                spannable.setSpan(
                                                    ForegroundColorSpan(ctx.getColor(ColorRes.highlight)),
                                                    pos.start,
                                                    pos.end,
                                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                                                )
                                            }
                                            // 绑定当前条目的消息 uuid
                                            tag = result.message.uuid
                                            // Trimming needs a real width: if a layout exists and
                                            // none is pending, the current width is used now;
                                            // otherwise the listener trims after the next layout.
                                            // Only the first keyword position picks the visible
                                            // window.
                                            if (isLaidOut && !isLayoutRequested) {
                                                if (tag == result.message.uuid) {
                                                    text = ellipsizeAroundKeyword(spannable, result.keywordPositions[0].start, result.keywordPositions[0].end, paint, width.toFloat())
                                                }
                                            }else{
                                                // View未布局，布局后再处理省略
                                                addOnLayoutChangeListener(EllipsizeLayoutListener(this, result, spannable))
                                            }
                                        }
                                    },
                                    modifier = Modifier.padding(top = 2.dp)
                                        .fillMaxWidth()
                                )
                                }
                            }
                        }
                    }
                }
                // The empty state overlays the same Box as the list and shows whenever the
                // snapshot has no items.
                if (list.isEmpty()) {
                    EmptyLayout(
                        title = "暂未搜索到相关内容",
                        modifier = Modifier.fillMaxSize(),
                        painter = painterResource(id = DrawableRes.emptySearch),
                    )
                }
            }
        }
    }
}

/**
 * 处理省略号位置
 */
fun ellipsizeAroundKeyword(
    text: CharSequence,
    keywordStart: Int,
    keywordEnd: Int,
    paint: TextPaint,
    avail: Float,
): CharSequence {
    // keywordStart and keywordEnd form a half-open range into text. The text comes back untouched
    // if it fits avail. Otherwise a new builder comes back shaped as head…, …tail or …window…, or
    // an empty string when avail is no wider than one ellipsis.
    val textLength = text.length
    if (paint.measureText(text.toString()) <= avail) {
        return text
    }
    val ellipsizeWidth = paint.measureText("…")
    val realWidth = avail - ellipsizeWidth
    // realWidth is the budget for the text plus one ellipsis.
    if (realWidth > 0f) {
        // 从头截取最大可展示长度
        var headEndIndex = 0
        var previousHeadIndex = textLength
        var previewHeadText = 0f
        // 计算头部省略位置
        while (true) {
            if (previewHeadText > realWidth) {
                headEndIndex = previousHeadIndex
                break
            }
            val nextIndex = headEndIndex + 1
            if (nextIndex > textLength) {
                break
            }
            previewHeadText = paint.measureText(text.subSequence(0, nextIndex).toString())
            previousHeadIndex = headEndIndex
            headEndIndex = nextIndex
        }
        // 关键字超出头部可见范围，需计算尾部省略位置
        if (keywordStart != 0 && keywordEnd > headEndIndex) {
            // 从尾部截取最大可展示长度
            var endStartIndex = textLength
            // Reached only when the keyword starts after index 0 and ends past the head, so a
            // keyword at index 0 always takes the head shape. This loop mirrors the head one: ten
            // 10 px characters with realWidth 35 give endStartIndex 7.
            var previousEndIndex = 0
            var previewEndText = 0f
            // 计算尾部省略位置
            while (true) {
                if (previewEndText > realWidth) {
                    endStartIndex = previousEndIndex
                    break
                }
                val nextIndex = endStartIndex - 1
                if (nextIndex < 0) {
                    break
                }
                previewEndText = paint.measureText(text.subSequence(nextIndex, textLength).toString())
                previousEndIndex = endStartIndex
                endStartIndex = nextIndex
            }
            // 关键字也超出尾部可见范围，头尾都需省略
            if (keywordEnd != textLength && keywordStart < endStartIndex) {
                // 可视文案宽度 - 头尾省略号宽度
                val previewContentWidth = realWidth - ellipsizeWidth
                // Both ellipses are used here, so the window width is avail minus two ellipsis
                // widths.
                var startIndex = keywordStart
                var endIndex: Int
                // A keyword wider than the window is shown from its own start: endIndex grows
                // until the slice overflows, then steps back one, cutting off the keyword's tail.
                if (paint.measureText(text.subSequence(keywordStart, keywordEnd).toString()) > previewContentWidth) {
                    // 关键字过长，从关键字开头截取
                    var previewContentText = 0f
                    var previousIndex = textLength
                    endIndex = keywordStart
                    while (true) {
                        if (previewContentText > previewContentWidth) {
                            endIndex = previousIndex
                            break
                        }
                        val nextIndex = endIndex + 1
                        if (nextIndex > textLength) {
                            break
                        }
                        previewContentText = paint.measureText(text.subSequence(keywordStart, nextIndex).toString())
                        previousIndex = endIndex
                        endIndex = nextIndex
                    }
                } else {
                    // 关键字可完整显示，以关键字中点向两侧扩展
                    val middleIndex = (keywordStart + keywordEnd) / 2
                    // Otherwise the window is centred on the keyword midpoint, using integer
                    // division so that keyword 4..9 gives 6, and each side gets half the width.
                    val halfWidth = previewContentWidth / 2f
                    var headIndex = endStartIndex
                    var leftIndex = middleIndex
                    var previewKeywordText = 0f
                    // headIndex trails leftIndex by one, so it keeps the last start whose slice to
                    // the midpoint stays under half, or 0 at the text start. With 10 px
                    // characters, half 25 and midpoint 5, the slices measure 10, 20, 30, giving
                    // headIndex 3.
                    while (previewKeywordText < halfWidth) {
                        headIndex = leftIndex.coerceAtLeast(0)
                        leftIndex -= 1
                        if (leftIndex < 0) {
                            break
                        }
                        previewKeywordText = paint.measureText(text.subSequence(leftIndex, middleIndex).toString())
                    }
                    var rightIndex = middleIndex
                    var tailIndex = textLength
                    var previewContentText = 0f
                    // Mirrors the left side: tailIndex ends at the last end still under half, or
                    // at textLength.
                    while (previewContentText < halfWidth) {
                        tailIndex = rightIndex.coerceAtMost(textLength)
                        rightIndex += 1
                        if (rightIndex > textLength) {
                            break
                        }
                        previewContentText = paint.measureText(text.subSequence(middleIndex, rightIndex).toString())
                    }
                    // 剩余宽度继续向尾部扩展
                    var previewShowWidth = paint.measureText(text.subSequence(headIndex, tailIndex).toString())
                    var previousIndex = tailIndex
                    endIndex = tailIndex
                    // Width left over, such as from a short left side near the text start, extends
                    // the window rightwards; endIndex stops one character before reaching
                    // previewContentWidth, or at textLength.
                    while (true) {
                        if (previewShowWidth >= previewContentWidth) {
                            endIndex = previousIndex
                            break
                        }
                        val nextIndex = endIndex + 1
                        if (nextIndex > textLength) {
                            break
                        }
                        previewShowWidth = paint.measureText(text.subSequence(headIndex, nextIndex).toString())
                        previousIndex = endIndex
                        endIndex = nextIndex
                    }
                    startIndex = headIndex
                }
                // 显示省略号范围内字符串
                val previewShowText = SpannableStringBuilder()
                previewShowText.append("…")
                // The ranged append copies that slice along with the spans of a Spanned input, so
                // the highlights survive the cut.
                previewShowText.append(text, startIndex, endIndex)
                previewShowText.append("…")
                return previewShowText
            }
            // 关键字在尾部可见范围内，只显示尾部
            return SpannableStringBuilder().also {
                // Also taken when keywordEnd equals textLength, even if the keyword starts before
                // endStartIndex and its start is then cut off.
                it.append("…")
                it.append(text, endStartIndex, textLength)
            }
        }
        // 关键字在头部可见范围内，只显示头部
        return SpannableStringBuilder().also {
            it.append(text, 0, headEndIndex)
            it.append("…")
        }
    }
    // Reached only when avail is at most one ellipsis width.
    return ""
}
