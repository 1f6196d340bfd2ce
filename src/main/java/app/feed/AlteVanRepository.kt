/*
 * Keeps an in-memory map from group id to a followed flag, published as a read-only StateFlow, and
 * changes it only after CommunityApi succeeds. Each suspend method calls the API first. On an
 * OkResponse it writes the new flag with a compare-and-set loop, so concurrent writers from other
 * coroutines do not lose each other's entries. Any other result leaves the map untouched and is
 * passed back unchanged.
 */
package app.feed

import app.network.ApiResult
import app.network.OkResponse
import com.netease.huajia.core.model.Empty
import community.CommunityApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object AlteVanRepository {
  /**
   * Starts empty, so a group missing from the map has no known state here, which is not the same
   * as false after an unfollow.
   */
  private val groupFollowStateMutable: MutableStateFlow<Map<String, Boolean>> =
      MutableStateFlow(emptyMap())

  public val groupFollowState: StateFlow<Map<String, Boolean>>
    get() = groupFollowStateMutable

  public suspend fun followGroup(groupId: String): ApiResult<Empty> {
    val followTheme: ApiResult<com.netease.huajia.core.model.Empty> = CommunityApi.followTheme(groupId)
    if (followTheme is OkResponse) {
      // retry until the compare-and-set of the new map succeeds
      do {
        var allowState: Boolean
        var mutableStateFlow: MutableStateFlow<Map<String, Boolean>> = groupFollowStateMutable
        var followStateMap: Map<String, Boolean> = groupFollowStateMutable.value
        // plus() copies the snapshot and overwrites only this group's entry. If another writer
        // replaced the map after the read above, the set fails and the loop re-reads the new map.
        allowState = mutableStateFlow.compareAndSet(
            followStateMap,
            followStateMap.plus(
                groupId.to(
                    true
                )
            )
        )
      } while (!allowState)
    }
    // Returned whether or not the map changed, so callers handle API errors themselves.
    return followTheme
  }

  public suspend fun unfollowGroup(groupId: String): ApiResult<Empty> {
    val unfollowTheme: ApiResult<com.netease.huajia.core.model.Empty> = CommunityApi.unfollowTheme(groupId)
    if (unfollowTheme is OkResponse) {
      do {
        var allowState: Boolean
        var mutableStateFlow: MutableStateFlow<Map<String, Boolean>> = groupFollowStateMutable
        var followStateMap: Map<String, Boolean> = groupFollowStateMutable.value
        allowState = mutableStateFlow.compareAndSet(
            followStateMap,
            followStateMap.plus(
                groupId.to(
                    false
                )
            )
        )
      } while (!allowState)
    }
    return unfollowTheme
  }
}
