/*
 * Holds the state of a text input that carries @ user mentions and # topics, keeping each field in
 * Compose mutable state so that reads trigger recomposition. Edits come in through textFieldValue
 * or setText. The mention and topic methods update the mentions list, the latest action in topic,
 * and the counters. Topic limits are checked by rescanning the current text with one regex, not by
 * reading the counters.
 */
package app.mention

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import feed.mention.FeedAtMention

/**
 * 输入框文本及 @ 提及、# 话题的状态
 */
class MentionEditor(
    initialText: String = "",
    val maxLength: Int,
    private val onAtTriggered: () -> Unit = {},
    private val maxTopicCount: Int? = null,
    private val onTopicLimitReached: () -> Unit = {},
) {

    /** 注意像下面这样，外部不需要用 State 的借口包装 */
    private val textState = mutableStateOf(TextFieldValue(initialText, initialText.let { TextRange(it.length) }))
    var textFieldValue: TextFieldValue
        get() = textState.value
        set(value) {
            textState.value = value
        }

    val text: String
        get() = textFieldValue.text

    private val mentionsState: MutableState<List<FeedAtMention>> = mutableStateOf(emptyList())
    var mentions: List<FeedAtMention>
        get() = mentionsState.value
        private set(value) {
            mentionsState.value = value
        }

    private val topicState = mutableStateOf<MentionAction?>(null)
    var topic: MentionAction?
        get() = topicState.value
        private set(value) {
            topicState.value = value
        }

    private val topicCounter = mutableStateOf(0L)
    var topicCount: Long
        get() = topicCounter.value
        private set(value) {
            topicCounter.value = value
        }

    private val activeState = mutableStateOf(false)
    var isActive: Boolean
        get() = activeState.value
        set(value) {
            activeState.value = value
        }

    private val atCountState = mutableStateOf(0L)
    var atCount: Long
        get() = atCountState.value
        private set(value) {
            atCountState.value = value
        }

    sealed interface MentionAction {
        data class At(val mention: FeedAtMention) : MentionAction
        data class Topic(val title: String) : MentionAction
    }

    fun activate() {
        isActive = true
    }

    fun triggerAt() {
        onAtTriggered()
    }

    fun incrementAtCount() {
        atCount += 1
    }

    fun setText(text: String) {
        textFieldValue = TextFieldValue(text, text.let { TextRange(it.length) })
    }

    fun addMention(text: String, userId: String) {
        mentions = mentions + FeedAtMention(text, userId)
    }

    fun replaceMentions(newMentions: List<FeedAtMention>) {
        mentions = newMentions
    }

    // Builds the mention text as "@name " with a trailing space and records it as the latest
    // action. topicCount is bumped here as well, so it counts At actions along with topics.
    fun addAtMention(userName: String, userId: String) {
        val text = "@$userName "
        val mention = FeedAtMention(text, userId)
        mentions = mentions + mention
        topic = MentionAction.At(mention)
        topicCount += 1
    }

    fun addTopic(topicTitle: String) {
        // The limit counts complete tags in the current text. With maxTopicCount 3 and three tags
        // already typed, the callback fires and nothing changes.
        if (maxTopicCount != null && countTopics() >= maxTopicCount) {
            onTopicLimitReached()
            return
        }
        topic = MentionAction.Topic(topicTitle)
        topicCount += 1
    }

    /**
     * 在键入 # 或 空格 后，topic pattern 是完整的
     */
    fun validateTopicCount(newText: String): Boolean {
        if (maxTopicCount == null) return true
        val count = countTopics()
        if (count < maxTopicCount) return true
        // Once at the limit, an edit is refused only if it adds '#' characters. For example, "#a
        // #b " has 2 and "#a #b #" has 3, so that edit returns false.
        val newLength = newText.count { it.toString() == "#" }
        val prevLength = text.count { it.toString() == "#" }
        return if (newLength <= prevLength) {
            true
        } else {
            onTopicLimitReached()
            false
        }
    }

    fun containsTag(tag: String): Boolean {
        // The tag must be followed by '#' or a plain space, so a tag at the very end of the text
        // does not match.
        val pattern = Regex("#${Regex.escape(tag)}[# ]")
        return pattern.containsMatchIn(text)
    }

    val mentionSuggestions get() = findMentions(text).map { it.tagOf() }

    @Suppress("MemberVisibilityCanBePrivate")
    fun countTopics(): Int = findMentions(text).count()

    // The counters and isActive keep their values.
    fun reset() {
        textFieldValue = TextFieldValue("", TextRange(0))
        mentions = emptyList()
        topic = null
    }

    fun clearTopic() {
        topic = null
    }

    companion object {
        /**
         * A tag is '#', then 1 to 24 characters other than '#', '@' or whitespace, then a '#' or
         * whitespace terminator. The terminator is consumed, so in "#a#b#" only "#a#" is found.
         */
        private val mentionPattern = Regex("""#[^#\s@]{1,24}(#|\s)""")

        @Suppress("MemberVisibilityCanBePrivate")
        fun findMentions(text: String): Sequence<MatchResult> = mentionPattern.findAll(text)
        /**
         * Takes the text after the '#' and drops the terminator, so "#cats " becomes "cats".
         */
        private fun MatchResult.tagOf(): String = this.value.substringAfter("#").dropLast(1)
    }
}
