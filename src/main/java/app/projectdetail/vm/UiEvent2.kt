/*
 * One-off UI events for picking a file's save path, viewing images, toasts, routing to review or
 * feedback screens, and closing or going back.
 */
package app.projectdetail.vm

import app.route.FeedbackNavigator.NewFeedbackProjectOrder
import com.netease.huajia.orders_base.model.OrderFile

sealed interface UiEvent2 {
    data class PickingSavePathEvent(
        val orderFile: OrderFile,
    ) : UiEvent2
    data class ImageViewerEvent(
        val imageUrls: List<String>,
        val initialIndex: Int
    ) : UiEvent2
    data class SendToast(val msg: String) : UiEvent2
    data class RouteToCreateReview(val orderId: String) : UiEvent2
    /**
     * Category, category name and default description are nullable, so this event can be sent
     * without a preset feedback category.
     */
    data class RouteToCreateFeedback(
        val projectOrder: NewFeedbackProjectOrder,
        val feedbackCategory: String?,
        val feedbackCategoryName: String?,
        val feedbackDefaultDescription: String?
    ) : UiEvent2
    data class RouteToFeedbackDetail(val feedbackId: String) : UiEvent2
    object CloseEvent : UiEvent2
    object BackEvent : UiEvent2
}
