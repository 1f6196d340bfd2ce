/*
 * Keeps an in-memory list of posts with their like state, plus a set of post ids that were blocked
 * or deleted. Network calls for like, unlike, block and delete update this shared state when they
 * return. Like changes and incoming lists go through setPostList, which merges by post id.
 * Removals replace the list directly.
 */
package app.post

import androidx.lifecycle.MutableLiveData
import app.common.showToast
import app.remote.CommunityPostApi as FeedLikeApi
import app.network.ApiResult
import app.network.OkResponse
import community.post.CommunityPostApi
import app.util2.AppContext
import com.netease.huajia.api.getApi
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.network.ArtistResponse
import com.netease.huajia.post.model.PostLikeResp
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.route.api.FeedLikePayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal object PostRepository {
    /**
     * Shared list that observers watch; each update is posted, so a new value reaches it only
     * after the main thread runs.
     */
    val postList = MutableLiveData(emptyList<LocalPost>())
    /**
     * Ids are kept in order with the newest first, as built in blockPost and postDelete.
     */
    private val hiddenPostIdsMutable = MutableStateFlow<Set<String>>(linkedSetOf())
    val hiddenPostIds: Flow<Set<String>>
        get() = hiddenPostIdsMutable

    /**
     * A null likeCount keeps the old count. Since every id is present in the mapped list, the
     * merge in setPostList returns that list unchanged.
     */
    private fun updateLikeState(postId: String, liked: Boolean, likeCount: String?) {
        val newPostList = postList.value?.map {
            if (it.postId == postId) {
                it.copy(likeCount = likeCount ?: it.likeCount, liked = liked)
            } else {
                it
            }
        }
        setPostList(newPostList)
    }

    /**
     * The loading callback is called with true before the request and with false after, on both
     * success and failure.
     */
    suspend fun blockPost(postId: String, loading: (Boolean) -> Unit): ApiResult<Empty> {
        loading(true)
        val response = CommunityPostApi.blockPost(postId)
        if (response is OkResponse<*>) {
            val newPostList = postList.value?.filter { it.postId != postId }
            // Replace directly: merging would keep the removed post
            if (newPostList != null) postList.postValue(newPostList)
            AppContext.appContext.showToast("动态已屏蔽，将减少此类内容推荐")
            // Builds a new set so the flow sees a new value. Example: with {b, c} and postId a,
            // the result is {a, b, c}. A repeated id keeps its earlier position.
            hiddenPostIdsMutable.value =
                mutableSetOf(postId).apply { addAll(hiddenPostIdsMutable.value) }
        } else {
            AppContext.appContext.showToast(response.message)
        }
        loading(false)
        return response
    }

    fun findPost(postId: String): LocalPost? = postList.value?.firstOrNull { it.postId == postId }

    suspend fun postDelete(postId: String): ArtistResponse<Any?> {
        // The post is removed locally and hidden after this call returns, whatever the response
        // holds.
        val resp = getApi().deletePost(postId).await()
        val newPostList = postList.value?.filter { it.postId != postId }
        // Replace directly: merging would keep the removed post
        if (newPostList != null) postList.postValue(newPostList)
        hiddenPostIdsMutable.value =
            mutableSetOf(postId).apply { addAll(hiddenPostIdsMutable.value) }
        return resp
    }

    @su.a_2
    suspend fun postLike(postId: String): ArtistResponse<PostLikeResp> {
        val resp = getApi().likePost(postId).await()
        val likeCount = resp.data?.likeCount
        updateLikeState(postId, true, likeCount)
        return resp
    }

    suspend fun postLikeWithRequestResult(postId: String, toLike: Boolean): ApiResult<FeedLikePayload> {
        val resp = if (toLike) {
            FeedLikeApi.likePost(postId)
        } else {
            FeedLikeApi.unlikePost(postId)
        }
        // Local like state changes only on OkResponse. The response is returned either way.
        if (resp is OkResponse<FeedLikePayload>) {
            val payload = resp.data
            updateLikeState(postId, toLike, payload?.likeCount)
        }
        return resp
    }

    @su.a_2
    suspend fun postUnLike(postId: String): ArtistResponse<PostLikeResp> {
        val resp = getApi().unlikePost(postId).await()
        val likeCount = resp.data?.likeCount
        updateLikeState(postId, false, likeCount)
        return resp
    }

    /**
     * Example: old [A, B, C] merged with new [B, D] gives [A, C, B, D]. Entries from the new list
     * replace old ones with the same id and go to the end.
     */
    fun setPostList(newPostList: List<LocalPost>?) {
        if (newPostList == null) return
        val newPostIdList = newPostList.map { it.postId }
        val mix = mutableListOf<LocalPost>()
        postList.value?.let { list ->
            mix.addAll(list.filter { !newPostIdList.contains(it.postId) })
        }
        newPostList.let { mix.addAll(it) }
        postList.postValue(mix)
    }

    fun setUserPosts(newPostList: List<UserPost>?) {
        // Keeps only id, likeCount and liked. A null input leaves the list unchanged.
        val list = newPostList?.map { LocalPost(it.postId, it.likeCount, it.liked) }
        setPostList(list)
    }
}
