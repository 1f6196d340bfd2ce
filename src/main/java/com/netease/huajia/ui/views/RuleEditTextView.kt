/*
 * Extends an edit text with highlighted mention rules and hashtag topics. insertRule puts a
 * coloured rule at the cursor and records non-topic rules in atFriendRules. After each edit the
 * text watcher fires the '@' callback when the text grew, then recounts topics. It also clears
 * every foreground span and re-colours each literal rule match and topic match. Backspace from the
 * key listener and from the guarded input connection both go through deleteRuleAtCursor, which can
 * remove a whole rule in one step.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import app.res.AttrRes
import ui.util.GuardedInputConnection

class RuleEditTextView(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    private var onTextChangedCallback: (() -> Unit)? = null
    private var onKeyCallback: (() -> Unit)? = null
    var topicCount: Int = 0
        private set
    val atFriendRules = ArrayList<RuleText>()

    private val highlightColor: Int
    private var lastText = ""

    init {
        // 读取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, AttrRes.ruleEditTextView)
        highlightColor = typedArray.getColor(
            AttrRes.ruleEditTextViewHighlightColor,
            0xFF02BDD1.toInt()
        )
        typedArray.recycle()

        setOnKeyListener { _, keyCode, event ->
            // 监听删除键
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                deleteRuleAtCursor()
            } else {
                false
            }
        }

        // 监听文本输入事件
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The '@' callback fires only when the text grew. It fires only when the character
                // just before the cursor is '@'.
                if (s != null && s.length>lastText.length) {
                    val cursor = selectionStart
                    if (cursor > 0 && cursor <= s.length && s[cursor - 1] == '@') {
                        onKeyCallback?.invoke()
                    }
                }

                lastText = s.toString()


                // A topic is '#' plus 1 to 24 characters that are not '#', whitespace or '@',
                // closed by '#' or whitespace; in "#art #" only "#art " matches, and the match
                // includes its terminator.
                val topicList = Regex("#[^#\\s@]{1,24}(#|\\s)").findAll(this@RuleEditTextView.editableText.toString())

                topicCount = topicList.count()
                // 清除旧的样式
                val spans = editableText.getSpans(0, editableText.length, ForegroundColorSpan::class.java)
                for (span in spans) {
                    editableText.removeSpan(span)
                }

                atFriendRules.forEach { rule ->
                    val ruleMatches = Regex.fromLiteral(rule.text).findAll(this@RuleEditTextView.editableText)
                    ruleMatches.forEach { match ->
                        highlightRule(editableText, match)
                    }
                }
                topicList.forEach { match ->
                    highlightRule(editableText, match)
                }

                onTextChangedCallback?.invoke()
            }
        })
    }

    fun setCallbacks(
        onTextChangedListener: () -> Unit,
        onKeyCallListener: () -> Unit
    ) {
        onTextChangedCallback = onTextChangedListener
        onKeyCallback = onKeyCallListener
    }

    fun insertRule(rule: RuleText, isBackChar: Boolean = false, isTopic: Boolean = false) {
        if (!isTopic) {
            atFriendRules.add(rule)
        }
        val spannableRule = SpannableString(rule.text)
        spannableRule.setSpan(ForegroundColorSpan(highlightColor), 0, spannableRule.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val selectionStart = selectionStart
        if (selectionStart >= 0) {
            if (isBackChar) {
                // With isBackChar, the character just before the cursor, such as a typed '@', is
                // replaced by the rule; this needs the cursor to be above 0.
                editableText.replace(selectionStart-1, selectionStart, spannableRule)
            } else {
                editableText.insert(selectionStart, spannableRule)
            }
            setSelection(this.selectionStart) // 更新光标位置
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        // Passes deleteRuleAtCursor as the backspace handler, so keyboard input connections share
        // the hardware-key deletion path.
        return GuardedInputConnection(inputConnection, true) {
            // 处理退格键
            return@GuardedInputConnection deleteRuleAtCursor()
        }
    }

    private fun deleteRuleAtCursor(): Boolean {
        val text = text ?: return false
        val start = selectionStart
        val end = selectionEnd
        if (start < 0 || end < start || end > text.length) {
            // 无效光标范围
            return false
        }

        // For a selection, a rule whose content equals the selected text is dropped from the list,
        // but returning false lets the normal delete remove the characters.
        if (start != end) {
            // 用户删除选中的规则
            val selectedText = text.subSequence(start, end)
            val r = atFriendRules.firstOrNull { it.content == selectedText.toString() }
            if (r!=null) {
                atFriendRules.remove(r)
            }
            return false
        }

        // 遍历所有规则检查光标是否在某个规则末尾
        val editText = text.subSequence(0, start)
        // Example: rule content "Bob" with text "@Bob " in "hi @Bob ", cursor at 8; the index of
        // "Bob" is 4 and length is 9, and 9-1 equals 8, so delete(3, 8) removes "@Bob " and true
        // stops the default backspace. index-1 counts on a one-character start, and indexOf finds
        // only the first occurrence before the cursor.
        atFriendRules.forEach { rule ->
            val index = editText.indexOf(rule.content)
            val length = index + rule.text.length
            if (index > 0 && (length - 1 == start)) {
                atFriendRules.remove(rule)
                editableText.delete(index-1,length - 1)
                return true // 阻止默认的删除行为
            }
        }

        return false // 默认逻辑继续执行
    }

    /**
     * text defaults to start+content+end; highlighting matches text, while deletion searches for
     * content.
     */
    data class RuleText(
        val content: String,
        val start: CharSequence,
        val end: CharSequence,
        val text: String = "$start$content$end"
    )

    private fun highlightRule(editText: Editable, result: MatchResult) {
        editText.setSpan(
            ForegroundColorSpan(highlightColor),
            result.range.first,
            result.range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
