/*
 * Wraps the network calls for post comments and replies and keeps a local StateFlow cache of each
 * comment's like count and liked flag, keyed by comment id together with post id. Comment and
 * reply page fetches merge their entries into the cache, likes and unlikes upsert the server's new
 * count with the matching flag, and deletes drop the entry. Observers read the cache through
 * cachedComments. Every cache change happens only after the network call has returned, and adding
 * a comment or reply leaves the cache untouched.
 */
package app.repository

import app.filter2.SortOrder
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.postcomment2.toModel
import app.remote.CommunityPostApi
import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.core.network.ArtistResponse
import com.netease.huajia.model.PostCommentLikeResp
import com.netease.huajia.model.ReplyListResp
import com.netease.huajia.model.postcomment.PostCommentsPayload
import com.netease.huajia.post.model.AddCommentReplyPayload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object PostCommentRepository {
    private val _comments: MutableStateFlow<List<LocalPostComment>> =
        MutableStateFlow(emptyList())
    private val comments: StateFlow<List<LocalPostComment>> = _comments.asStateFlow()

    /**
     * Drops only the entry matching both ids, so the same comment id cached under a different post
     * stays.
     */
    private fun removeLocalComment(id: String, postId: String) {
        val remaining = _comments.value.filterNot { it.commentId == id && it.postId == postId }
        _comments.update { remaining }
    }

    private fun addLocalComment(localComment: LocalPostComment) {
        mergeLocalComments(listOf(localComment))
    }

    // Given entries come first and replace cached ones with the same comment and post id.
    private fun mergeLocalComments(localComments: List<LocalPostComment>) {
        val next = localComments.toMutableList()
        // For example, a cache of [A, B] merged with [B'] becomes [B', A]: B is filtered out
        // because B' has the same comment and post id.
        next.addAll(_comments.value.filterNot { local ->
            localComments.any { it.commentId == local.commentId && it.postId == local.postId }
        })
        _comments.value = next
    }

    suspend fun addCommentReply(
        content: String,
        postId: String,
        commentId: String? = null,
        replyUid: String? = null
    ): ApiResult<AddCommentReplyPayload> {
        return CommunityPostApi.addComment(
            content = content,
            postId = postId,
            commentId = commentId,
            replyUid = replyUid
        )

    }

    /**
     * The cached entry is removed as soon as await returns, without checking the response.
     */
    suspend fun commentDelete(commentId: String, postId: String): ArtistResponse<Any?> {
        val response = ArtistApiHolder.api.deletePostComment(commentId, postId).await()
        removeLocalComment(commentId, postId)
        return response
    }

    suspend fun commentLike(postId: String, commentId: String): ArtistResponse<PostCommentLikeResp> {
        val response = ArtistApiHolder.api.likePostComment(postId, commentId).await()
        // The cache is updated only when the response carries data. The liked flag comes from
        // which call was made, not from the response.
        response.data?.let { resp ->
            addLocalComment(
                LocalPostComment(
                    commentId = commentId,
                    postId = postId,
                    likeCount = resp.likeCount,
                    liked = true,
                )
            )
        }
        return response
    }

    suspend fun commentUnLike(postId: String, commentId: String): ArtistResponse<PostCommentLikeResp> {
        val response = ArtistApiHolder.api.unlikePostComment(postId, commentId).await()
        // Same as commentLike, with the flag set to false.
        response.data?.let { resp ->
            addLocalComment(
                LocalPostComment(
                    commentId = commentId,
                    postId = postId,
                    likeCount = resp.likeCount,
                    liked = false,
                )
            )
        }
        return response
    }

    suspend fun getComments(
        postId: String,
        orderBy: SortOrder,
        sinceId: String?,
        pageSize: Int,
    ): ApiResult<PostCommentsPayload> {
        // listComments takes pageSize before sinceId, the reverse of this method's parameter
        // order.
        return when (val result = CommunityPostApi.listComments(postId, orderBy, pageSize, sinceId)) {
            is OkResponse -> {
                // An OkResponse is expected to carry data, and a null payload throws here.
                val payload = result.data!!
                // An empty page is returned as is and leaves the cache unchanged.
                if (payload.comments.isEmpty()) {
                    result
                } else {
                    // Stamps each comment with the requested postId so the cache keys match the
                    // post. The returned result carries these stamped copies, not the raw server
                    // list.
                    val comments = payload.comments.map { it.copy(postId = postId) }
                    mergeLocalComments(comments.map { it.toModel() })
                    result.copy(data = payload.copy(comments = comments))
                }
            }

            else -> result
        }
    }

    /**
     * Read-only view of the cache for observers. Entries are only ever written by the methods
     * above.
     */
    val cachedComments: StateFlow<List<LocalPostComment>>
        get() = comments


    suspend fun getReplyList(postId: String,commentId: String,sinceId: String?): ApiResult<ReplyListResp> {
        // Reply pages are fixed at 20 entries. The when covers OkResponse and AlertResult as the
        // two result types.
        return when(val result=CommunityPostApi.listReplies(commentId,postId,20,sinceId)){
            is OkResponse->{
                val payload =result.data!!
                if(payload.replyList.isEmpty()){
                    result
                }else{
                    // Replies share the cache with top-level comments, keyed by reply id under the
                    // requested postId. Unlike getComments, the result is returned unchanged.
                    val commentList=payload.replyList.map { reply ->
                        LocalPostComment(
                            commentId = reply.id,
                            postId = postId,
                            likeCount = reply.likeCount,
                            liked = reply.liked,
                        )
                    }
                    mergeLocalComments(commentList)
                    result
                }
            }
            is AlertResult->result
        }
    }

    suspend fun replyDelete(
        replyId: String,
        postId: String,
    ): ArtistResponse<Any?> {
        // Replies are deleted through the same endpoint as comments, and their cache entry is
        // removed the same way.
        val response = ArtistApiHolder.api.deletePostComment(replyId, postId).await()
        removeLocalComment(replyId, postId)
        return response
    }

    suspend fun replyLike(postId: String, replyId: String): ArtistResponse<PostCommentLikeResp> {
        // Mirrors commentLike, with the reply id used as the cache key.
        val response = ArtistApiHolder.api.likePostComment(postId, replyId).await()
        response.data?.let { resp ->
            addLocalComment(
                LocalPostComment(
                    commentId = replyId,
                    postId = postId,
                    likeCount = resp.likeCount,
                    liked = true,
                )
            )
        }
        return response
    }

    /**
     * Mirrors commentUnLike for a reply, storing liked as false.
     */
    suspend fun replyUnLike(postId: String, replyId: String): ArtistResponse<PostCommentLikeResp> {
        val response = ArtistApiHolder.api.unlikePostComment(postId, replyId).await()
        response.data?.let { resp ->
            addLocalComment(
                LocalPostComment(
                    commentId = replyId,
                    postId = postId,
                    likeCount = resp.likeCount,
                    liked = false,
                )
            )
        }
        return response
    }
}
