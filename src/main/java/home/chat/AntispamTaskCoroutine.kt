/*
 * Suspends until ChatApi.loadSensitiveWords finishes; any result is discarded.
 */
package home.chat

import chat.network.ChatApi

suspend fun antispamTask() {
    ChatApi.loadSensitiveWords()
}
