/*
 * Auto-translates a batch of messages. Candidates from the chat partner that the translator state
 * allows are capped to the configured batch size. Each one is translated in its own coroutine
 * launched on the given scope, and the function suspends until all of them finish.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import i18n.language.TranslateMode
import im.store.ImSettingsStore
import translation.batchRequestMaxCounts

// 拆分的suspend函数
suspend fun FilterMessagesCoroutine(scope: CoroutineScope, activity: ChatActivity, messages: List<IMMessage>) {
                                // Keeps only messages from the chat partner's account that the
                                // translator state accepts for translation.
                                val candidates = messages
                                    .filter { data ->
                                        data.fromAccount == activity.chatViewModel.chatAccount &&
                                                activity.chatViewModel.translatorState.canTranslate(data)
                                    }
                                if (candidates.isNotEmpty()) {
                                    // take keeps list order, so only the first N candidates are
                                    // translated, where N comes from the current translator
                                    // config. For example, with 12 candidates and a limit of 5,
                                    // messages 1 to 5 are translated and the rest are skipped.
                                    candidates.take(batchRequestMaxCounts(ImSettingsStore.translatorConfig.value))
                                        .map { message ->
                                            scope.launch {
                                                activity.chatViewModel.translatorState.startTranslate(
                                                    message,
                                                    TranslateMode.AUTO
                                                )
                                            }
                                        }
                                        .joinAll()
                                }
                            }
