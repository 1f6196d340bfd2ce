package home.chat

import app.im.ChatConfigRepository

/**
 * Loads chat config into the repository; nothing is returned.
 */
suspend fun chatConfigTask() {
    ChatConfigRepository.loadChatConfig()
}
