/*
 * Backs a post detail screen. It loads one post on demand, pages its comments, and runs post and
 * comment actions such as topping, commenting, deleting and liking. Most actions follow one
 * pattern: create a MutableLiveData, set it to loading at once, launch in viewModelScope, then
 * replace the value with a success or error Resource built from the result. Each call makes a new
 * LiveData, so callers must observe the instance it returns. The postId property is read by the
 * detail request, the comment pager and the comment add and delete calls, so it must be set before
 * any of them runs.
 */
package app.post

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.filter2.SortOrder
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import app.network.StatusCode2
import app.paging.PagingConfigs
import app.postcomment.PostCommentsResource
import app.remote.CommunityPostApi
import app.repository.PostCommentRepository
import resource.Resource
import app.ui.base.BaseViewModel
import com.netease.huajia.api.NetworkException
import com.netease.huajia.core.model.Empty
import com.netease.huajia.model.postcomment.PostComment
import com.netease.huajia.post.model.AddCommentReplyPayload
import com.netease.huajia.post.model.CommentForAdd
import com.netease.huajia.post.model.PostLikeResp
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.ui.post.PostDetailPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ui.util.SingleLiveEvent
import viewmodel.ext.loadDataCompat

class PostDetailViewModel : BaseViewModel() {

    /**
     * Posting any value, true or false, re-runs the detail request; the Boolean itself is never
     * read.
     */
    val refreshTrigger = SingleLiveEvent<Boolean>()

    /**
     * Stays empty until the screen assigns it, and requests made before that use the empty id.
     */
    var postId: String = ""

    // Every trigger starts a fresh post detail request
    val postDetail: LiveData<Resource<UserPost>> = refreshTrigger.switchMap {
        // switchMap stops forwarding the previous request's LiveData, so a late response from an
        // older trigger no longer reaches observers.
        postDetail()
    }

    /**
     * Read each time the pager builds a new paging source, so a change here applies only once the
     * current source is invalidated. If it is set to null, the next source creation throws at the
     * non-null assertion.
     */
    val sortType = MutableLiveData<SortOrder>(SortOrder.HOT)
    /**
     * Built on first access, so postId should already hold the target post by then. cachedIn keeps
     * loaded pages in viewModelScope, so collectors that arrive later reuse them instead of
     * reloading.
     */
    val comments: Flow<PagingData<PostComment>> by lazy {
        Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = {
                PostCommentsResource(postId, sortType.value!!)
            }
        ).flow
            .cachedIn(viewModelScope)
    }

    /**
     * The returned LiveData already holds loading, and the coroutine later replaces it with
     * exactly one outcome. An OkResponse without data yields success with a null post. A MiscError
     * is reported with the fixed SERVER_ERROR_MISC code, while an AlertResult carries only its
     * message.
     */
    private fun postDetail(): MutableLiveData<Resource<UserPost>> {
        val result = MutableLiveData<Resource<UserPost>>()
        result.value = Resource.loading()
        viewModelScope.launch {
            result.value = when (val v = CommunityPostApi.getPostDetail(postId)) {
                is OkResponse -> {
                    Resource.success(v.data?.post)
                }
                is MiscError -> {
                    Resource.error(v.message, code = StatusCode2.SERVER_ERROR_MISC.id)
                }
                is AlertResult -> {
                    Resource.error(v.message)
                }
            }
        }
        return result
    }

    /**
     * Exposes the repository's cachedComments object directly, not a value held by this view
     * model.
     */
    val tags = PostCommentRepository.cachedComments

    /**
     * When isCancel is true the top status is removed through untopPost; otherwise topPost applies
     * it. loadDataCompat turns the call into the returned LiveData. The postId parameter is used
     * here, not the property.
     */
    fun setPostToTop(postId: String, isCancel: Boolean): LiveData<Resource<Empty>> {
        return loadDataCompat {
            if (isCancel) {
                CommunityPostApi.untopPost(postId)
            } else {
                CommunityPostApi.topPost(postId)
            }
        }
    }

    /**
     * Replies to the comment commentId inside the post held by the postId property. Unlike the
     * detail request, a MiscError keeps its own statusCode and extra for the caller.
     */
    fun addCommentToComment(content: String, commentId: String): MutableLiveData<Resource<CommentForAdd?>> {
        val liveData = MutableLiveData<Resource<CommentForAdd?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            val result = PostCommentRepository.addCommentReply(content, postId, commentId)
            liveData.value = when (result) {
                is OkResponse -> {
                    Resource.success(result.data?.comment)
                }
                is MiscError -> {
                    Resource.error(result.message, code = result.statusCode, extra = result.extra)
                }
                is AlertResult -> {
                    Resource.error(result.message)
                }
            }
        }

        return liveData
    }

    /**
     * Follows the same flow as addCommentToComment but passes no comment id, so the reply targets
     * the post itself.
     */
    fun addCommentToPost(content: String): MutableLiveData<Resource<CommentForAdd?>> {
        val liveData = MutableLiveData<Resource<CommentForAdd?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            val result = PostCommentRepository.addCommentReply(content, postId)
            liveData.value = when (result) {
                is OkResponse -> {
                    Resource.success(result.data?.comment)
                }
                is MiscError -> {
                    Resource.error(result.message, code = result.statusCode, extra = result.extra)
                }
                is AlertResult -> {
                    Resource.error(result.message)
                }
            }
        }

        return liveData
    }

    /**
     * Success carries only the server's info text. Any exception becomes an error with just its
     * message and no code, unlike the like calls.
     */
    fun commentDelete(commentId: String): MutableLiveData<Resource<Any?>> {
        val liveData = MutableLiveData<Resource<Any?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val ok = PostCommentRepository.commentDelete(commentId, postId)
                Resource.success(message = ok.info)
            } catch (e: Exception) {
                e.printStackTrace()
                Resource.error(e.message)
            }
        }

        return liveData
    }

    /**
     * The postId parameter shadows the property, so the caller chooses the post. A
     * NetworkException keeps its code in the error, while other exceptions give only a message.
     */
    fun commentLike(postId: String, commentId: String): MutableLiveData<Resource<Any?>> {
        val liveData = MutableLiveData<Resource<Any?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val ok = PostCommentRepository.commentLike(postId, commentId)
                Resource.success(data = ok)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
        }

        return liveData
    }

    /**
     * Mirrors commentLike, calling commentUnLike with the same error mapping.
     */
    fun commentUnLike(postId: String, commentId: String): MutableLiveData<Resource<Any?>> {
        val liveData = MutableLiveData<Resource<Any?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val ok = PostCommentRepository.commentUnLike(postId, commentId)
                Resource.success(data = ok)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
        }

        return liveData
    }

    /**
     * Deletes the post named by the parameter, which may differ from the postId property. Success
     * carries only the info message.
     */
    fun postDelete(postId: String): MutableLiveData<Resource<Any?>> {
        val liveData = MutableLiveData<Resource<Any?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val ok = PostRepository.postDelete(postId)
                Resource.success(message = ok.info)
            } catch (e: Exception) {
                e.printStackTrace()
                Resource.error(e.message)
            }
        }

        return liveData
    }

    /**
     * Success holds the response's data, which may be null. NetworkException codes are passed on
     * as in commentLike.
     */
    fun postLike(postId: String): MutableLiveData<Resource<PostLikeResp?>> {
        val liveData = MutableLiveData<Resource<PostLikeResp?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val ok = PostRepository.postLike(postId)
                Resource.success(data = ok.data)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
        }

        return liveData
    }

    /**
     * Mirrors postLike, calling postUnLike instead.
     */
    fun postUnLike(postId: String): MutableLiveData<Resource<PostLikeResp?>> {
        val liveData = MutableLiveData<Resource<PostLikeResp?>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            liveData.value = try {
                val ok = PostRepository.postUnLike(postId)
                Resource.success(data = ok.data)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
        }

        return liveData
    }
}
