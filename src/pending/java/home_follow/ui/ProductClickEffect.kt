/*
 * Same call as the alternate effect, but with the flag set to false. The product id is null when
 * the message has no product.
 */
package home_follow.ui

import android.content.Context
import com.netease.huajia.home_follow.model.CommunityMessageListPayload

private suspend fun ProductClickEffect(
    context: Context,
    message: CommunityMessageListPayload.CommunityMessage
) {
    clickedSubscription(context, message.product?.id, false)
}
