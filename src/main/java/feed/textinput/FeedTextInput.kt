/*
 * Keeps a MentionEditor's text field value in step with what the user types, coloring @ mentions
 * and # topics in the theme's primary color. FeedTextInput runs keyed effects that react to
 * counters and flags on the shared MentionEditor: a one-time initial highlight, insertion of a
 * pending topic or mention, focus requests and focus clearing. It also wraps each edit to spot a
 * typed @, remove a whole mention in one step, and enforce the length and topic limits. The two
 * public wrappers supply the actual field and attach one FocusRequester to it. Every write of the
 * value rebuilds its styling through highlightMentions.
 */
package feed.textinput

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.mention.MentionEditor
import app.text2.TextField
import app.theme.AppTheme
import feed.mention.FeedAtMention
import app.text2.AppTextField
import androidx.compose.ui.focus.focusRequester

/**
 * 帖子编辑输入框
 *
 * 文本输入组件，支持两种模式：
 * - **with counter**：带字符计数
 * - **without counter**：不带计数
 *
 * 内部集成 [MentionEditor] 的响应式桥接：
 * - @ 触发时自动获取焦点
 * - 自动高亮 @/# 标签
 */
@Composable
fun FeedTextInput(
    state: MentionEditor,
    focusRequester: FocusRequester,
    textField: @Composable (value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit) -> Unit,
) {
    // Read during composition so the effects and the change handler can use it; the handler is
    // rebuilt when this color changes.
    val highlightColor = AppTheme.colors.primary

    // ==================== 编辑初始化：预高亮已有 @列表文本 ====================
    LaunchedEffect(Unit) {
        // Runs once on entering composition and restyles text that is already there, so existing
        // mentions show highlighted while the selection is kept.
        val text = state.textFieldValue.text
        if (text.isNotEmpty()) {
            state.textFieldValue = TextFieldValue(
                annotatedString = highlightMentions(text, highlightColor, state.mentions),
                selection = state.textFieldValue.selection,
            )
        }
    }

    // ==================== 内部响应式桥接 ====================

    // 监听 topicCount — 有话题要插入时立即替换 textState
    LaunchedEffect(state.topicCount) {
        // topicCount is only the trigger; a null topic means nothing is pending.
        val text = state.topic ?: return@LaunchedEffect
        val isAt = text is MentionEditor.MentionAction.At
        val topicText = when (text) {
            is MentionEditor.MentionAction.At -> text.mention.text
            is MentionEditor.MentionAction.Topic -> text.title
        }
        val currentText = state.textFieldValue.text
        val cursorPos = state.textFieldValue.selection.min

        // @ 替换模式：如果光标左边一个字符是 @，先整体删除
        val insertPos = if (isAt && cursorPos > 0 && currentText[cursorPos - 1] == '@') {
            cursorPos - 1
        } else {
            cursorPos
        }

        val before = currentText.substring(0, insertPos)
        val after = currentText.substring(cursorPos)
        val newText = before + topicText + after

        // An insertion that would exceed maxLength is dropped without notice, yet the topic is
        // still cleared below so it does not fire again.
        if (newText.length <= state.maxLength) {
            state.textFieldValue = TextFieldValue(
                annotatedString = highlightMentions(newText, highlightColor, state.mentions),
                selection = TextRange(insertPos + topicText.length),
            )
        }
        state.clearTopic()
    }

    // @ 计数变化时请求焦点
    LaunchedEffect(state.atCount) {
        // Skips the initial zero so focus is only requested after an @ has been triggered.
        if (state.atCount > 0) {
            focusRequester.requestFocus()
        }
    }

    // 需要时清除焦点，关闭键盘
    val focusManager = LocalFocusManager.current
    LaunchedEffect(state.isActive) {
        // isActive works as a one-shot request; resetting it to false lets a later true change the
        // key and run this effect again.
        if (state.isActive) {
            focusManager.clearFocus()
            state.isActive = false
        }
    }

    // ==================== 文本变化处理（高亮 + MentionEditor 通知）====================
    val textState = state.textFieldValue
    // Reads state.textFieldValue when called, not the captured textState, so it compares against
    // the latest value.
    val handleValueChange = remember(state, highlightColor) {
        onValueChange@{ newValue: TextFieldValue ->
            val oldText = state.textFieldValue.text
            val newText = newValue.text

            // 检测 @ 输入
            if (newText.length > oldText.length && newText.count { it == '@' } > oldText.count { it == '@' }) {
                state.triggerAt()
            }

            // 检测用户消除 @：删除的字符落在某个 @ 范围内 → 移除整个 @
            if (newText.length == oldText.length - 1 && newValue.selection.collapsed) {
                val deletedPos = newValue.selection.min
                val affectedMention = findMentionAt(oldText, deletedPos, state.mentions)
                if (affectedMention != null) {
                    val (mention, start) = affectedMention
                    // The whole mention is cut from the old text and the caret is placed where it
                    // began.
                    val removedText = oldText.removeRange(start, start + mention.text.length)
                    val updated = state.mentions.toMutableList().apply { remove(mention) }
                    state.replaceMentions(updated)
                    state.textFieldValue = TextFieldValue(
                        annotatedString = highlightMentions(removedText, highlightColor, updated),
                        selection = TextRange(start),
                    )
                    // Returns early so the general path below does not overwrite the removal.
                    return@onValueChange
                }
            }

            // A rejected edit leaves textFieldValue unchanged, so the field keeps showing the
            // previous text.
            if (newText.length <= state.maxLength && state.validateTopicCount(newText)) {
                state.textFieldValue = newValue.copy(
                    annotatedString = highlightMentions(newText, highlightColor, state.mentions),
                )
            }
        }
    }

    textField(textState, handleValueChange)
}

/**
 * 带字符计数的输入框
 *
 * [hint] 不提供默认值，各 caller 传入各自的占位文案。
 */
@Composable
fun FeedTextInputWithCounter(
    state: MentionEditor,
    hint: String,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same requester is attached through the modifier and used by the atCount
    // effect.
    val focusRequester = remember { FocusRequester() }
    FeedTextInput(state, focusRequester) { value, onValueChange ->
        AppTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.heightIn(min = 255.dp).focusRequester(focusRequester),
            label = hint,
            singleLine = false,
        )
    }
}

/**
 * 不带字数统计的输入框
 *
 * [hint] 不提供默认值，各 caller 传入各自的占位文案。
 */
@Composable
fun FeedTextInputWithoutCounter(
    state: MentionEditor,
    hint: String,
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(8.dp),
    padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    maxLines: Int = 4,
    backgroundColor: androidx.compose.ui.graphics.Color = AppTheme.colors.background,
    content: (@Composable () -> Unit)? = null,
) {
    val focusRequester = remember { FocusRequester() }
    FeedTextInput(state, focusRequester) { value, onValueChange ->
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = (modifier then textModifier).focusRequester(focusRequester),
            label = hint,
            valueTextStyle = AppTheme.text.body2,
            contentPadding = padding,
            maxLines = maxLines,
            trailingIcon = content,
            shape = shape,
            colors = androidx.compose.material.TextFieldDefaults.textFieldColors(backgroundColor = backgroundColor),
        )
    }
}

// ==================== 内部方法 ====================

/**
 * 检测用户是否删除了某个 @ 标签的字符
 * 返回 (被删除的mention, mention在文本中的起始位置) 或 null
 */
private fun findMentionAt(
    oldText: String,
    deletedPos: Int,
    atMentions: List<FeedAtMention>,
): Pair<FeedAtMention, Int>? {
    for (atMention in atMentions) {
        // Matches only a mention whose text ends exactly at the deleted character; the first match
        // in list order wins. Example: in "hi @Ann", deleting index 6 with mention "@Ann" gives
        // start 3, substring(3, 7) equals "@Ann", so the result is the pair of that mention and 3.
        // Deleting a character inside the mention gives no match.
        val start = deletedPos + 1 - atMention.text.length
        if (start >= 0 && oldText.substring(start, deletedPos + 1) == atMention.text) {
            return atMention to start
        }
    }
    return null
}

private fun highlightMentions(
    text: String,
    highlightColor: Color,
    atMentions: List<FeedAtMention>,
): AnnotatedString = buildAnnotatedString {
    // The string is built fresh on every call, so styles from the previous value are not kept.
    append(text)
    // 高亮 # 话题
    val tags = MentionEditor.findMentions(text)
    val style = SpanStyle(color = highlightColor)
    // range.last is inclusive, so one is added to get addStyle's exclusive end.
    tags.forEach { addStyle(style, it.range.first, it.range.last + 1) }
    // 高亮 @ 提及
    atMentions.forEach { atMention ->
        var idx = 0
        while (true) {
            // Colors every occurrence of the mention text, stepping past each match so matches do
            // not overlap.
            val pos = text.indexOf(atMention.text, idx)
            if (pos < 0) break
            addStyle(style, pos, pos + atMention.text.length)
            idx = pos + atMention.text.length
        }
    }
}
