/*
 * Holds each feed's local like state, a liked flag and a count text, as a StateFlow and refreshes
 * it after the like endpoint succeeds. likeFeed sends the request and then hands any server-sent
 * count to updateLikeState. updateLikeState rebuilds that feed's entry inside a compare-and-set
 * retry loop. When the server sends no count, the new count is derived from the previous local
 * entry.
 */
package app.feed

import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import com.netease.huajia.route.api.FeedLikePayload
import feedapi.ActionCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object FeedRepository {
  private val feedLikeStateMutable: MutableStateFlow<Map<String, LocalFeedState>> =
      MutableStateFlow(emptyMap())

  public val feedLikeState: StateFlow<Map<String, LocalFeedState>>
    get() = feedLikeStateMutable

  private fun updateLikeState(feedId: String, isLiked: Boolean, serverLikeCount: String?) {
    // retry until the compare-and-set of the new map succeeds
    do {
      var allowState: Boolean
      var referenceLocalFeedStateStateFlow: MutableStateFlow<Map<String, LocalFeedState>> = feedLikeStateMutable
      var referenceLocalFeedStateMap: Map<String, LocalFeedState> = feedLikeStateMutable.value
      var stateMap: Map<String, LocalFeedState> = referenceLocalFeedStateMap
      var localFeedState: LocalFeedState? = stateMap[feedId]
      val likeCountText: String
      // A server count is stored as sent. Without one, the cached count changes only when the
      // liked flag flips. For example, a cached 5 that is unliked becomes 6 on like, and liking
      // again stays 6. Unliking a liked 0 stays 0 because of the floor.
      if (serverLikeCount != null) {
        likeCountText = serverLikeCount
      } else {
        val lastUserLikeState: Boolean = localFeedState?.isLiked ?: false
        // A missing entry, null text or non-numeric text counts as 0.
        var lastLikeCount: Long = localFeedState?.likeCountText?.toLongOrNull() ?: 0L
        if (isLiked) {
          if (!lastUserLikeState) {
            lastLikeCount += 1L
          }
        } else if (lastUserLikeState) {
          lastLikeCount = maxOf(lastLikeCount - 1L, 0L)
        }
        likeCountText = lastLikeCount.toString()
      }
      allowState = referenceLocalFeedStateStateFlow.compareAndSet(
          referenceLocalFeedStateMap,
          stateMap.plus(
              feedId.to(
                  LocalFeedState(isLiked, likeCountText)
              )
          )
      )
    } while (!allowState)
  }

  public suspend fun likeFeed(feedId: String, toLike: Boolean): ApiResult<FeedLikePayload> {
    val likePost: ApiResult<FeedLikePayload> = ActionCallback.service().setPostLiked(feedId, toLike)
    if (likePost is OkResponse) {
      val feedLikePayload: FeedLikePayload? = likePost.data
      val likeStr: String? = feedLikePayload?.likeCount
      // A null payload or null likeCount falls back to the locally derived count.
      updateLikeState(feedId, toLike, likeStr)
      return likePost
    }
    // An AlertResult is returned without touching local state; any other result type reaches the
    // throw below.
    if (likePost is AlertResult) {
      return likePost
    }
    throw NoWhenBranchMatchedException()
  }
}
