/*
 * Wraps the account feedback endpoints: listing threads by tab, reading and closing one thread,
 * opening a new one and posting follow-up messages. Each call builds query pairs or a JSON body
 * and passes it to Requests with the class the response is parsed into; the object keeps no state.
 */
package app.feedback

import app.network.ApiResult
import app.network.Requests
import app.route.FeedbackNavigator.FeedbackTab
import com.netease.huajia.core.model.Empty
import com.netease.huajia.feedback.model.FeedbackDetailPayload
import com.netease.huajia.feedback.model.FeedbackListPayload
import com.netease.huajia.feedback.model.FeedbackSubmitPayload
import trade.order.OrderType

object FeedbackApi {
  suspend fun getFeedbackDetail(feedbackId: String): ApiResult<FeedbackDetailPayload> {
    return Requests.getJson("/napp/account/feedback/detail",
      listOf("id" to feedbackId),
      responseType = FeedbackDetailPayload::class.java)
  }

  suspend fun getFeedbackList(tab: FeedbackTab): ApiResult<FeedbackListPayload> {
    return Requests.getJson("/napp/account/feedback/list",
      listOf("tab" to tab.id),
      responseType = FeedbackListPayload::class.java)
  }

  suspend fun finishFeedback(feedbackId: String): ApiResult<Empty> {
    return Requests.postJson("/napp/account/feedback/finish",
      mapOf("id" to feedbackId),
      responseType = Empty::class.java)
  }

  suspend fun createFeedback(
    problemContent: String,
    problemContentImages: List<String>,
    tab: FeedbackTab?,
    feedbackTargetType: OrderType?,
    feedbackTargetId: String?,
    problemCategory: Int?,
    manufacturer: String?,
    model: String?,
    channel: String?,
    resolution: String?,
    screenSize: String?,
    romVersion: String?,
  ): ApiResult<FeedbackSubmitPayload> {
    // content and extra_info are always sent, and the device fields inside extra_info stay in that
    // map even when they are null, unlike the optional top-level fields added below.
    return Requests.postJson("/napp/account/feedback/create",
      mutableMapOf<String, Any?>(
        "content" to problemContent,
        "extra_info" to mapOf(
          "maf" to manufacturer,
          "model" to model,
          "channel" to channel,
          "resolution" to resolution,
          "screen_size" to screenSize,
          "rom_version" to romVersion
        )
      ).apply {
        // Optional keys are added only when they have a value, so an empty image list or a null
        // category leaves that key out of the body entirely.
        if (problemContentImages.isNotEmpty()) {
          put("images", problemContentImages)
        }
        problemCategory?.let {
          put("category", it)
        }
        feedbackTargetType?.let {
          // The target type is sent as its id field, not as the object itself.
          put("target_type", it.id)
        }
        feedbackTargetId?.let {
          put("target_id", feedbackTargetId)
        }
        tab?.let {
          put("tab", it)
        }
      },
      responseType = FeedbackSubmitPayload::class.java)
  }

  suspend fun sendFeedbackMessage(
    feedbackId: String?,
    content: String,
    images: List<String>,
  ): ApiResult<Empty> {
    // The thread id may be null and is still placed in the body with a null value, while images
    // are attached only when the list is not empty.
    return Requests.postJson("/napp/account/feedback/message_create",
      mutableMapOf<String, Any?>(
        "id" to feedbackId,
        "content" to content
      ).apply {
        if (images.isNotEmpty()) {
          put("images", images)
        }
      },
      responseType = Empty::class.java)
  }
}
