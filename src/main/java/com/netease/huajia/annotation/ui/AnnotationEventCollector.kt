/*
 * Collects AnnotationViewModel events and turns each into an activity action. The actions are
 * closing the page, showing a toast, saving or sending the annotated bitmap, and opening chat with
 * the page's contact. Saving and sending both export the view's bitmap first.
 */
package com.netease.huajia.annotation.ui

import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.flow.FlowCollector
import annotation2.AnnotationViewModel

class AnnotationEventCollector(private val activity: AnnotationActivity) :
    FlowCollector<AnnotationViewModel.AnnotationEvent> {
    override suspend fun emit(value: AnnotationViewModel.AnnotationEvent) {
        handleEvent(value)
    }

    /**
     * handleEvent is public, so it can be called directly as well as through emit.
     */
    suspend fun handleEvent(event: AnnotationViewModel.AnnotationEvent) {
        when (event) {
            is AnnotationViewModel.AnnotationEvent.ClosePageEvent -> {
                activity.finish()
            }

            is AnnotationViewModel.AnnotationEvent.ShowToast -> {
                activity.showToastOrEmpty(event.msg)
            }

            is AnnotationViewModel.AnnotationEvent.SaveToAlbumEvent -> {
                // When export returns null, the handler ends without saving and without signalling
                // anything.
                val bitmap = activity.binding.annotationView.exportBitmap() ?: return
                // The source image file is passed along with the exported bitmap.
                activity.viewModel.saveBitmapToAlbum(
                    activity,
                    bitmap,
                    activity.binding.annotationView.getImageFile()
                )
            }

            is AnnotationViewModel.AnnotationEvent.SendImageEvent -> {
                // As with saving, a null export stops sending silently.
                val bitmap = activity.binding.annotationView.exportBitmap() ?: return
                // contactId is asserted non-null here, so a send event on a page opened without a
                // contact id throws.
                activity.viewModel.sendAnnotationImageMsg(
                    activity,
                    activity.args.contactId!!,
                    bitmap
                )
            }

            is AnnotationViewModel.AnnotationEvent.RouteChatPageEvent -> {
                // Unlike sending, opening chat passes contactId through even when it is null.
                ChatRouter.openChatWithExtras(
                    context = activity,
                    contactId = activity.args.contactId
                )
            }
        }
    }
}
