package im.chat.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.im.EmojiManager
import com.netease.huajia.im_base.model.emoji.EmojiType
import im.emoji.MemePreferences

class EmojiFavoriteViewModel : ViewModel() {

    val isEditMode = mutableStateOf(false)

    fun addFavoriteEmoji(emojiType: EmojiType) {
        // Each list is copied and reassigned rather than mutated in place, so observers of the
        // state see a new value.
        EmojiManager.favoriteEmojis.value = EmojiManager.favoriteEmojis.value.toMutableList().apply {
            add(emojiType)
        }
        EmojiManager.unfavoriteEmojis.value = EmojiManager.unfavoriteEmojis.value.toMutableList().apply {
            // remove drops only the first equal entry, and add does not check for duplicates, so
            // repeated calls can leave the same emoji listed twice.
            remove(emojiType)
        }
        // The stored value is derived from the favourite list after the update, so it always
        // matches the latest favourites.
        MemePreferences.memeHidedIds = EmojiManager.favoriteEmojis.value.map { it.category }
    }

    fun removeFavoriteEmoji(emojiType: EmojiType) {
        EmojiManager.favoriteEmojis.value = EmojiManager.favoriteEmojis.value.toMutableList().apply {
            remove(emojiType)
        }
        EmojiManager.unfavoriteEmojis.value = EmojiManager.unfavoriteEmojis.value.toMutableList().apply {
            add(emojiType)
        }
        MemePreferences.memeHidedIds = EmojiManager.favoriteEmojis.value.map { it.category }
    }
}
