/*
 * Passes the message's product id to clickedSubscription with the flag set to true. The id is null
 * when there is no product.
 */
package home_follow.ui

import android.content.Context
import com.netease.huajia.home_follow.model.CommunityMessageListPayload

private suspend fun ProductClickAltEffect(
    context: Context,
    message: CommunityMessageListPayload.CommunityMessage
) {
    clickedSubscription(context, message.product?.id, true)
}
