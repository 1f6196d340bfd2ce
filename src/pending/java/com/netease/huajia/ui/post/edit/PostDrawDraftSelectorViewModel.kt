/*
 * Holds the draft selector's state as Compose mutable states plus a shared flow of one-shot
 * message events, and reads drafts from DrawDraftStore, returning an empty list when the store
 * gives null.
 */
package com.netease.huajia.ui.post.edit

import androidx.compose.runtime.mutableStateOf
import app.ui.base.BaseViewModel
import com.netease.huajia.draw_base.model.DrawDraft
import draw.DrawDraftStore
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class PostDrawDraftSelectorViewModel : BaseViewModel() {

    val selectedDraft = mutableStateOf<DrawDraft?>(null)
    val watermarkSelected = mutableStateOf(true)

    /**
     * Up to three undelivered events are buffered without suspending the emitter; a fourth drops
     * the oldest.
     */
    val events = MutableSharedFlow<PostDrawDraftEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    sealed class PostDrawDraftEvent {

        class ShowMessage(val message: String) : PostDrawDraftEvent()
    }

    val showWatermarkCheckbox = mutableStateOf(false)

    fun getDrafts(): List<DrawDraft> {
        return DrawDraftStore.getDrafts() ?: emptyList()
    }
}
