package com.netease.huajia.annotation.ui

import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.flow.FlowCollector
import toast.showToastOrEmpty
import annotation2.AnnotationViewModel

class AnnotationEventCollector(private val activity: AnnotationActivity) :
    FlowCollector<AnnotationViewModel.AnnotationEvent> {
    /**
     * Every emitted event is handled in the collecting coroutine, one at a time in emission order.
     */
    override suspend fun emit(value: AnnotationViewModel.AnnotationEvent) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: AnnotationViewModel.AnnotationEvent) {
        when (event) {
            is AnnotationViewModel.AnnotationEvent.ClosePageEvent -> {
                activity.finish()
            }

            is AnnotationViewModel.AnnotationEvent.ShowToastEvent -> {
                activity.showToastOrEmpty(event.msg)
            }

            is AnnotationViewModel.AnnotationEvent.SaveToAlbumEvent -> {
                // When no bitmap can be exported the event is dropped silently; no toast or error
                // state is raised.
                val bitmap = activity.binding.annotationView.exportBitmap() ?: return
                activity.viewModel.saveToAlbum(
                    activity,
                    bitmap,
                    activity.binding.annotationView.getImageFile()
                )
            }

            is AnnotationViewModel.AnnotationEvent.SendImageEvent -> {
                val bitmap = activity.binding.annotationView.exportBitmap() ?: return
                // taskId is asserted non-null here, so a send event on a page opened without a
                // task id throws.
                activity.viewModel.sendAnnotationImageMsg(
                    activity,
                    activity.intentData.taskId!!,
                    bitmap
                )
            }

            is AnnotationViewModel.AnnotationEvent.RouteChatPageEvent -> {
                // Unlike sending, opening chat passes taskId through even when it is null.
                ChatRouter.openChatWithCommission(
                    context = activity,
                    taskId = activity.intentData.taskId
                )
            }
        }
    }
}
