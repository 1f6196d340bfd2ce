/*
 * View model for a comment detail screen that loads one comment, pages its replies, and sends add,
 * delete, like and unlike requests. Every request reads the mutable token and postId at the moment
 * it runs, so both must be set before rawComment fires or pagingFlow is first read. Most actions
 * return a fresh LiveData that is set to loading at once and later receives a single success or
 * error resource. Errors keep the exception's code when it is a NetworkException. The reply count
 * text travels from the paging source back through countDesc.
 */
package app.postcomment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.netease.huajia.api.NetworkException
import com.netease.huajia.model.PostCommentDetailResp
import com.netease.huajia.model.PostCommentLikeResp
import com.netease.huajia.post.model.AddCommentReplyPayload
import com.netease.huajia.post.model.CommentForAdd
import app.paging.PagingConfigs
import feed.comment.api.FeedCommentApi
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.remote.CommunityPostApi
import app.repository.PostCommentRepository
import resource.Resource
import ui.util.SingleLiveEvent
import viewmodel.ext.loadDataCompat

class CommentDetailViewModel : BaseViewModel() {

    val rawComment = SingleLiveEvent<Boolean>()

    /**
     * Each value posted to rawComment starts a new fetch with the current token and postId. The
     * Boolean itself is ignored, and switchMap stops observing the previous fetch's LiveData.
     */
    val commentDetail = rawComment.switchMap {
        fetchCommentDetail()
    }

    /**
     * Null until a fetch has finished, and also when the latest resource has no data.
     */
    val commentDetailData
        get() = commentDetail.value?.data?.commentDetail

    /**
     * Starts empty and is replaced only when the paging source reports a count through
     * onCountDescChanged.
     */
    val countDesc = MutableLiveData<String>("")

    /**
     * Lazy so the pager is built only on first access; postId and token must be set before then,
     * because PostReplyPagingSource captures their values at creation.
     */
    val pagingFlow by lazy { createPager().cachedIn(viewModelScope) }

    val comment = PostCommentRepository.cachedComments

    // A new paging source is created for every load
    private fun createPager() = Pager(
        PagingConfigs.createConfig(6)
    ) {
        // The callback is handed to the source so it can push count text back into this view model
        // while it loads pages.
        PostReplyPagingSource(
            postId,
            token,
            ::onCountDescChanged
        )
    }.flow

    private fun onCountDescChanged(countDesc: String) {
        // postValue is used so the paging source can report from any thread.
        this.countDesc.postValue(countDesc)
    }

    /**
     * Defaults to empty, so requests sent before the screen sets it go out with an empty token.
     */
    var token: String = ""

    var postId: String = ""

    private fun fetchCommentDetail(): LiveData<Resource<PostCommentDetailResp>> {
        return loadDataCompat {
            CommunityPostApi.getComment(token, postId)
        }
    }

    fun addCommentToComment(content: String): LiveData<Resource<AddCommentReplyPayload>> {
        return loadDataCompat {
            PostCommentRepository.addCommentReply(content, token, postId)
        }
    }


    fun addCommentToReply(
        content: String,
        replyUid: String
    ): LiveData<Resource<CommentForAdd>> {

        val ret = MutableLiveData<Resource<CommentForAdd>>()
        // This is set synchronously, so an observer attached right after the call sees loading
        // before the request finishes.
        ret.value = Resource.loading()

        viewModelScope.launch {

            val response = PostCommentRepository.addCommentReply(
                content, token, postId, replyUid
            )

            // The when covers the three result types. An OkResponse with null data gives a success
            // whose comment is null.
            val responseBody : Resource<CommentForAdd> = when (response) {

                is MiscError -> {
                    // MiscError keeps the status code and extra, while AlertResult below passes on
                    // only its message.
                    Resource.error(response.message, code = response.statusCode, extra = response.extra)
                }

                is AlertResult -> {
                    Resource.error(response.message)
                }

                is OkResponse -> {
                    Resource.success(response.data?.comment)
                }
            }
            // viewModelScope runs on the main dispatcher, so value can be set directly here.
            ret.value = responseBody
        }
        return ret
    }

    fun commentDelete(commentId: String): LiveData<Resource<Any?>> {
        val ret = MutableLiveData<Resource<Any?>>()
        ret.value = Resource.loading()

        viewModelScope.launch {
            // Any exception from the repository becomes an error resource instead of escaping the
            // coroutine. A success carries only the server's info message and no data.
            val response: Resource<Any?> = try {
                val response = PostCommentRepository.commentDelete(commentId, token)
                Resource.success(message = response.info)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
            ret.value = response
        }
        return ret
    }

    fun commentLike(commentId: String): LiveData<Resource<PostCommentLikeResp?>> {
        val ret = MutableLiveData<Resource<PostCommentLikeResp?>>()
        ret.value = Resource.loading()

        viewModelScope.launch {
            val response = try {
                val response = PostCommentRepository.commentLike(token, commentId)
                // response.data may be null, and a null value is still reported as success.
                Resource.success(response.data)

            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
            ret.value = response
        }
        return ret
    }

    fun commentUnLike(commentId: String): LiveData<Resource<PostCommentLikeResp?>> {
        val ret = MutableLiveData<Resource<PostCommentLikeResp?>>()
        ret.value = Resource.loading()

        viewModelScope.launch {
            val response = try {
                // Mirrors commentLike, differing only in the repository call.
                val response = PostCommentRepository.commentUnLike(token, commentId)
                Resource.success(response.data)

            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
            ret.value = response
        }
        return ret
    }


    fun feedCommentDisLike(commentId: String): LiveData<out Resource<Any?>> {
        // Unlike commentLike, this goes straight to FeedCommentApi, and its loading and error
        // handling are left to loadDataCompat.
        return loadDataCompat {
            FeedCommentApi.unlikeComment(token, commentId)
        }
    }

    fun feedCommentLike(commentId: String): LiveData<out Resource<Any?>> {
        return loadDataCompat {
            FeedCommentApi.likeComment(token, commentId)
        }
    }

    fun replyDelete(replyId: String): LiveData<Resource<Any?>> {
        val ret = MutableLiveData<Resource<Any?>>()
        ret.value = Resource.loading()

        viewModelScope.launch {
            val response: Resource<Any?> = try {
                // Mirrors commentDelete, but the id passed is a reply id.
                val response = PostCommentRepository.replyDelete(replyId, token)
                Resource.success(message = response.info)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
            ret.value = response
        }
        return ret
    }


    fun replyLike(reply: String): LiveData<Resource<Any?>> {
        val ret = MutableLiveData<Resource<Any?>>()
        ret.value = Resource.loading()

        viewModelScope.launch {
            val response = try {
                val response = PostCommentRepository.replyLike(token, reply)
                // Here the whole response is wrapped, not its data field, which is why the type is
                // Any?.
                Resource.success(response)

            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
            ret.value = response
        }
        return ret
    }

    fun replyUnLike(reply: String): LiveData<Resource<Any?>> {
        val ret = MutableLiveData<Resource<Any?>>()
        ret.value = Resource.loading()

        viewModelScope.launch {
            val response = try {
                val response = PostCommentRepository.replyUnLike(token, reply)
                // Same shape as replyLike, so callers read the same Resource<Any?> for both
                // directions.
                Resource.success(response)

            } catch (e: Exception) {
                e.printStackTrace()
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
            ret.value = response
        }
        return ret
    }

}
