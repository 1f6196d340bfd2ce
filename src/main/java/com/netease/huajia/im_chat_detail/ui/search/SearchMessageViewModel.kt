/*
 * Loads one peer-to-peer conversation's text and quote messages from the NIM message service, then
 * searches them by keyword in memory. setContact stores the contact and starts a background query.
 * The filtered list from that query is emitted into the replayed messages flow. search collects
 * one list from that flow, finds every case-insensitive occurrence of the keyword in each message,
 * and replaces the Compose searchResults list. A failed load sets shouldReload, so the next search
 * starts the query again.
 */
package com.netease.huajia.im_chat_detail.ui.search

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext2.awaitDefault
import app.ext2.launchOnIo
import app.im.download.queryMessageListByTypesHuajia
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import im.init.NimInitializerHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import search.SearchKeywordPosition
import search.SearchMessage
import search.SearchMessageResult

class SearchMessageViewModel : ViewModel() {

    val keywordState = mutableStateOf("")

    val searchResults = mutableStateListOf<SearchMessageResult>()

    /**
     * replay = 1 keeps the latest loaded list, so a search started after loading has finished
     * still receives it; each new emission replaces the stored list.
     */
    val messages = MutableSharedFlow<List<SearchMessage>>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With no replay, an event emitted while nothing collects is lost; slow collectors get at most
     * three pending events, with the oldest dropped first.
     */
    val uiEvents = MutableSharedFlow<UiEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private var contactId = ""

    var contactUser: BasicUser? = null
        private set

    /**
     * Set after a failed load and cleared after a successful one; search reads it to decide
     * whether to query again.
     */
    private var shouldReload: Boolean = false

    private var searchJob: Job? = null

    /**
     * Must run before search, because search only receives lists that this load emits and uses
     * contactId when it reloads.
     */
    fun setContact(contactId: String, contactExtras: BasicUser?) {
        this.contactId = contactId
        this.contactUser = contactExtras
        loadMessage(contactId)
    }

    private fun loadMessage(contactId: String) {
        // Anchor far in the future so the query starts from the newest message
        val anchor =
            MessageBuilder.createEmptyMessage(contactId, SessionTypeEnum.P2P, Long.MAX_VALUE / 2)
        launchOnIo(viewModelScope) {
            try {
                val imService = NimInitializerHolder.getInstance().services.msgService
                val loadedMessages = awaitDefault {
                    imService.queryMessageListByTypesHuajia(
                        listOf(MsgTypeEnum.text, MsgTypeEnum.custom),
                        anchor,
                        QueryDirectionEnum.QUERY_OLD,
                        null,
                        false,
                    ).mapNotNull { item ->
                        when (item.msgType) {
                            // Newlines are removed so the keyword positions computed by search
                            // index into the same flattened text that SearchMessageResult carries.
                            MsgTypeEnum.text -> {
                                SearchMessage(
                                    message = item,
                                    content = item.content.replace("\n", "")
                                )
                            }

                            MsgTypeEnum.custom -> {
                                // Of the custom messages, only quotes are searchable, using their
                                // reply text; every other custom type is dropped.
                                if ((item.attachment as? CustomAttachment)?.msg?.type
                                    == CustomMessageType.QUOTE
                                ) {
                                    SearchMessage(
                                        message = item,
                                        content = ((item.attachment as CustomAttachment).msg as QuoteMessage).data.replyText
                                            .replace("\n", "")
                                    )
                                } else {
                                    null
                                }
                            }

                            else -> null
                        }
                    }
                }
                messages.emit(loadedMessages)
                shouldReload = false
            } catch (e: IMApiException) {
                e.printStackTrace()
                shouldReload = true
                // The toast is sent only while a search is collecting messages.
                if (messages.subscriptionCount.value > 0) {
                    showToast(e.message ?: "")
                }
            }

        }
    }

    private fun showToast(msg: String) {
        viewModelScope.launch {
            uiEvents.emit(UiEvent.ShowToast(msg))
        }
    }

    fun search(keyword: String) {
        if (shouldReload) {
            // The reload is started without waiting for it, so the collector below takes whichever
            // list reaches the flow first.
            loadMessage(contactId)
        }
        // Only one search collects at a time; a newer keyword cancels the older collection.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            messages.collect { messages ->
                messages.map {
                    // Worked example with keyword "ab" and content "xABab": the matches are [1,3)
                    // and then [3,5), and the next lookup from 5 returns -1. Each lookup resumes
                    // at the end of the previous match, so matches never overlap.
                    var anchorIndex = it.content.indexOf(keyword, 0, true)
                    // The empty-keyword check also keeps the loop below from spinning forever,
                    // since indexOf of "" returns the start index itself.
                    if (anchorIndex == -1 || keyword.isEmpty()) {
                        return@map null
                    }
                    var start = 0
                    val positions = mutableListOf<SearchKeywordPosition>()
                    while (anchorIndex != -1 && anchorIndex < it.content.length) {
                        start = anchorIndex + keyword.length
                        positions.add(
                            SearchKeywordPosition(
                                start = anchorIndex,
                                end = anchorIndex + keyword.length
                            )
                        )
                        anchorIndex = it.content.indexOf(keyword, start, true)
                    }
                    SearchMessageResult(it.message, it.content, positions)
                }.filterNotNull().let { results ->
                    searchResults.clear()
                    searchResults.addAll(results)
                }
                // Cancels this collector after the first list, so the results come from one
                // snapshot; a later load does not change them until search is called again.
                cancel()
            }
        }
    }

    /**
     * Single-shot UI actions delivered through uiEvents rather than held as state.
     */
    sealed interface UiEvent {

        data class ShowToast(val msg: String) : UiEvent
    }
}
