/*
 * Moves an emoji group between two shared lists held in ChatConfig. Adding a favorite appends it
 * to otherEmojiTypes and drops it from pinnedEmojiTypes; removing does the reverse. Each move then
 * saves the categories of pinnedEmojiTypes to MemePreferences.
 */
package im.chat.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.im.ChatConfig
import com.netease.huajia.im_base.model.emoji.EmojiType
import im.emoji.MemePreferences

class EmojiFavoriteViewModel : ViewModel() {

    val editMode = mutableStateOf(false)

    fun addFavoriteEmoji(emojiType: EmojiType) {
        // Builds a new list and assigns it instead of changing the current one in place. add does
        // not check for duplicates, so adding a type twice stores two copies, and remove drops
        // only the first match.
        ChatConfig.otherEmojiTypes.value = ChatConfig.otherEmojiTypes.value.toMutableList().apply {
            add(emojiType)
        }
        ChatConfig.pinnedEmojiTypes.value = ChatConfig.pinnedEmojiTypes.value.toMutableList().apply {
            remove(emojiType)
        }
        // The stored value is derived from the hidden list after the update, so it always
        // matches the latest hidden groups.
        MemePreferences.memeHidedIds = ChatConfig.pinnedEmojiTypes.value.map { it.category }
    }

    fun removeFavoriteEmoji(emojiType: EmojiType) {
        ChatConfig.otherEmojiTypes.value = ChatConfig.otherEmojiTypes.value.toMutableList().apply {
            remove(emojiType)
        }
        ChatConfig.pinnedEmojiTypes.value = ChatConfig.pinnedEmojiTypes.value.toMutableList().apply {
            add(emojiType)
        }
        MemePreferences.memeHidedIds = ChatConfig.pinnedEmojiTypes.value.map { it.category }
    }
}
