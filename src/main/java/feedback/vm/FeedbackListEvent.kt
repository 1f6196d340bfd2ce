/*
 * One-shot requests the feedback list ViewModel sends to the screen: open the create page or a
 * detail page, or show a toast.
 */
package feedback.vm

import app.route.FeedbackNavigator.FeedbackTab

sealed class FeedbackListEvent {
    data class RouteToCreateFeedbackPage(val tab: FeedbackTab): FeedbackListEvent()

    data class RouteToFeedbackDetailPage(val feedbackId: String): FeedbackListEvent()

    data class SendToast(val msg: String): FeedbackListEvent()
}
