/*
 * Suspends until ChatConfig.getChatConfig returns; its result is discarded.
 */
package home.chat

import app.im.ChatConfig

suspend fun chatConfigTask() {
    ChatConfig.getChatConfig()
}
