/*
 * Declares the server's endpoints as Retrofit methods, and instances come from getApi() in
 * ArtistApiHolder, which resolves these relative paths against one base URL. GET calls put their
 * arguments in the query string, while POST calls marked @FormUrlEncoded send them as form fields.
 * List fields whose key ends in "[]" are repeated once per element, so a reason list of 1 and 3
 * goes out as reason_types[]=1&reason_types[]=3, whereas addPost sends images as one string. Null
 * field values are left out of the form, which lets modifyUser send only what it is given. The
 * artist-path review and abort-creation calls omit artist_id, unlike their counterparts.
 */
package com.netease.huajia.api

import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.network.ArtistResponse
import com.netease.huajia.model.ActivityAwardResp
import com.netease.huajia.model.ActivityDetailResp
import com.netease.huajia.model.ActivityWorkListResp
import com.netease.huajia.model.ApplyCompanyInfoResp
import com.netease.huajia.model.ApplyRealnameInfoResp
import com.netease.huajia.model.ArtistStationDetailResp
import com.netease.huajia.model.CheckHistoryResp
import com.netease.huajia.model.EmployerStationDetailResp
import com.netease.huajia.model.OrderAbortReasonResp
import com.netease.huajia.model.OrderReviewResp
import com.netease.huajia.model.PostCommentLikeResp
import com.netease.huajia.model.PostTopicResp
import com.netease.huajia.model.ProjectWorkAddResp
import com.netease.huajia.model.ReportReasonResp
import com.netease.huajia.model.StationCategoryArtistListResp
import com.netease.huajia.model.StationUnreadMessage
import com.netease.huajia.model.TopicDetailResp
import com.netease.huajia.post.model.PostLikeResp
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the app server; each call returns a Deferred-wrapped ArtistResponse built by
 * DeferredCallAdapterFactory.
 */
interface ArtistApi {
    /**
     * v1/user/modify
     */
    @POST("v1/user/modify")
    @FormUrlEncoded
    fun modifyUser(
        @Field("avatar") avatar: String?,
        @Field("intro") intro: String?,
        @Field("show_work_ids[]") showWorks: List<Int?>?,
        @Field("show_type_tags[]") showTypeTags: List<String>?,
        @Field("show_style_tags[]") showStyleTags: List<String>?,
        @Field("show_ip_tags[]") showIpTags: List<String>?,
        @Field("wall_image_url") wallImageUrl: String?,
        @Field("wall_image_size") wallImageSize: Long?,
        @Field("wall_image_type") wallImageMimeType: String?,
        @Field("wall_image_width") wallImageWidth: Int?,
        @Field("wall_image_height") wallImageHeight: Int?
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/workstation/category/artist
     */
    @GET("v1/workstation/category/artist")
    fun getStationCategoryArtists(@Query("project_id") projectId: String): Deferred<ArtistResponse<StationCategoryArtistListResp>>

    /**
     * v1/project/detail
     */
    @GET("v1/project/detail")
    fun getProjectDetail(@Query("project_id") projectId: String): Deferred<ArtistResponse<EmployerStationDetailResp>>

    /**
     * v1/workstation/order/detail
     */
    @GET("v1/workstation/order/detail")
    fun getWorkstationOrderDetail(
        @Query("project_id") id: String,
        @Query("artist_id") artistId: String
    ): Deferred<ArtistResponse<ArtistStationDetailResp>>

    /**
     * v1/project_work/list
     */
    @GET("v1/project_work/list")
    fun getProjectWorkList(
        @Query("project_id") projectId: String,
        @Query("artist_id") artistId: String,
        @Query("upload_step") step: Int
    ): Deferred<ArtistResponse<CheckHistoryResp>>

    /**
     * v1/workstation/accept
     */
    @POST("v1/workstation/accept")
    @FormUrlEncoded
    fun acceptWorkstation(@Field("project_id") projectId: String, @Field("artist_id") artistId: String): Deferred<ArtistResponse<Any?>>

    /**
     * v1/order/artist/reject
     */
    @POST("v1/order/artist/reject")
    @FormUrlEncoded
    fun rejectOrder(@Field("project_id") projectId: String): Deferred<ArtistResponse<String>>

    /**
     * v1/order/cancel
     */
    @POST("v1/order/cancel")
    @FormUrlEncoded
    fun cancelOrder(@Field("project_id") projectId: String, @Field("artist_id") artistId: String): Deferred<ArtistResponse<String>>

    /**
     * v1/project/stop_recruit
     */
    @POST("v1/project/stop_recruit")
    @FormUrlEncoded
    fun stopRecruitProject(@Field("project_id") projectId: String, @Field("status") status: Int): Deferred<ArtistResponse<Any?>>

    /**
     * v1/project_work/artist/submit
     */
    @POST("v1/project_work/artist/submit")
    @FormUrlEncoded
    fun submitProjectWork(@Field("project_id") id: String): Deferred<ArtistResponse<String>>

    /**
     * v1/order_review/add
     */
    @FormUrlEncoded
    @POST("v1/order_review/add")
    fun addOrderReview(
        @Field("project_id") projectId: String,
        @Field("artist_id") artistId: String,
        @Field("score1") score1: Int,
        @Field("score2") score2: Int,
        @Field("score3") score3: Int,
        @Field("content") content: String
    ): Deferred<ArtistResponse<Any?>>

    /**
     * Sends work_url with its file name, size and MIME type for the given project, and passes
     * work_type through as an integer code. Because fileSize is nullable, a null size drops
     * file_size from the form while the other five fields are always sent. Unlike most POST calls
     * here, the result is a typed ProjectWorkAddResp rather than a String or Any? payload. The
     * later per-work calls (pass, reject, delete) take Long ids, not this String project id.
     */
    @FormUrlEncoded
    @POST("v1/project_work/artist/add")
    fun addProjectWork(
        @Field("work_type") type: Int,
        @Field("work_url") url: String,
        @Field("project_id") projectId: String,
        @Field("file_name") fileName: String,
        @Field("file_size") fileSize: Long?,
        @Field("mime_type") mimeType: String
    ): Deferred<ArtistResponse<ProjectWorkAddResp>>

    /**
     * v1/project_work/pass
     */
    @FormUrlEncoded
    @POST("v1/project_work/pass")
    fun passProjectWork(@Field("id") historyId: Long, @Field("review_info") reviewInfo: String): Deferred<ArtistResponse<String>>

    /**
     * v1/project_work/artist/del
     */
    @FormUrlEncoded
    @POST("v1/project_work/artist/del")
    fun deleteProjectWork(@Field("work_id") id: Long): Deferred<ArtistResponse<String>>

    /**
     * v1/order_review/artist/add
     */
    @POST("v1/order_review/artist/add")
    @FormUrlEncoded
    fun addArtistOrderReview(
        @Field("project_id") projectId: String,
        @Field("score1") score1: Int,
        @Field("score2") score2: Int,
        @Field("score3") score3: Int,
        @Field("content") content: String
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/project_work/reject
     */
    @FormUrlEncoded
    @POST("v1/project_work/reject")
    fun rejectProjectWork(@Field("id") historyId: Long, @Field("review_info") reviewInfo: String): Deferred<ArtistResponse<String>>

    /**
     * v1/order_review/conf
     */
    @GET("v1/order_review/conf")
    fun getOrderReviewConfig(): Deferred<ArtistResponse<OrderReviewResp>>

    /**
     * v1/order_abort/artist/result
     */
    @FormUrlEncoded
    @POST("v1/order_abort/artist/result")
    fun getArtistOrderAbortResult(
        @Field("abort_id") abortId: Long,
        @Field("status") status: Int,
        @Field("msg_id") msgId: Long
    ): Deferred<ArtistResponse<String>>

    /**
     * v1/order_abort/artist/cancel
     */
    @POST("v1/order_abort/artist/cancel")
    @FormUrlEncoded
    fun cancelArtistOrderAbort(@Field("abort_id") abortId: Long, @Field("msg_id") msgId: Long): Deferred<ArtistResponse<String>>

    /**
     * v1/report/project_add
     */
    @POST("v1/report/project_add")
    @FormUrlEncoded
    fun reportProject(
        @Field("project_id") id: String,
        @Field("reason_types[]") reason: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/report/self_reco_add
     */
    @POST("v1/report/self_reco_add")
    @FormUrlEncoded
    fun reportSelfReco(
        @Field("self_reco_id") id: String,
        @Field("reason_types[]") reason: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/community/post/add
     */
    @POST("v1/community/post/add")
    @FormUrlEncoded
    fun addPost(
        @Field("content") content: String,
        @Field("images") images: String
    ): Deferred<ArtistResponse<Empty>>

    /**
     * v1/activity/award
     */
    @GET("v1/activity/award")
    fun getActivityAward(@Query("code") code: String): Deferred<ArtistResponse<ActivityAwardResp>>

    /**
     * v1/report/add
     */
    @POST("v1/report/add")
    @FormUrlEncoded
    fun reportWork(
        @Field("work_id") id: String,
        @Field("reason_types[]") reason: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/order_abort/add
     */
    @POST("v1/order_abort/add")
    @FormUrlEncoded
    fun createOrderAbort(
        @Field("project_id") projectId: String,
        @Field("artist_id") artistId: String,
        @Field("reason_type") reasonType: Int,
        @Field("price") priceCny: Long,
        @Field("reason") detail: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/report/user_add
     */
    @POST("v1/report/user_add")
    @FormUrlEncoded
    fun reportUser(
        @Field("uid") id: String,
        @Field("reason_types[]") reason: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/msg/unread/one
     */
    @GET("v1/msg/unread/one")
    fun getUnreadMessage(@Query("project_id") projectId: String, @Query("artist_id") artistId: String): Deferred<ArtistResponse<StationUnreadMessage>>

    /**
     * v1/community/post/like
     */
    @POST("v1/community/post/like")
    @FormUrlEncoded
    fun likePost(@Field("post_id") postId: String): Deferred<ArtistResponse<PostLikeResp>>

    /**
     * v1/apply/realname
     */
    @GET("v1/apply/realname")
    fun getRealnameApply(): Deferred<ArtistResponse<ApplyRealnameInfoResp>>

    /**
     * v1/activity/work/list
     */
    @GET("v1/activity/work/list")
    fun getActivityWorkList(
        @Query("code") code: String,
        @Query("page") page: Int,
        @Query("npp") npp: Int,
        @Query("order_by") sort: String,
    ): Deferred<ArtistResponse<ActivityWorkListResp>>

    /**
     * v1/apply/company
     */
    @GET("v1/apply/company")
    fun getCompanyApply(): Deferred<ArtistResponse<ApplyCompanyInfoResp>>

    /**
     * v1/community/post/comment/del
     */
    @POST("v1/community/post/comment/del")
    @FormUrlEncoded
    fun deletePostComment(@Field("comment_id") commentId: String,@Field("post_id") postId: String): Deferred<ArtistResponse<Any?>>

    /**
     * v1/community/post/unlike
     */
    @POST("v1/community/post/unlike")
    @FormUrlEncoded
    fun unlikePost(@Field("post_id") postId: String): Deferred<ArtistResponse<PostLikeResp>>

    /**
     * v1/community/post/comment/unlike
     */
    @POST("v1/community/post/comment/unlike")
    @FormUrlEncoded
    fun unlikePostComment(@Field("post_id") postId: String, @Field("comment_id") commentId: String): Deferred<
            ArtistResponse<PostCommentLikeResp>>

    /**
     * v1/community/topic/detail
     */
    @GET("v1/community/topic/detail")
    fun getTopicDetail(@Query("topic_id") topicId: String): Deferred<ArtistResponse<TopicDetailResp>>

    /**
     * v1/community/topic/follow
     */
    @POST("v1/community/topic/follow")
    @FormUrlEncoded
    fun followTopic(@Field("topic_id") topicId: String): Deferred<ArtistResponse<Any>>

    /**
     * v1/order_abort/result
     */
    @FormUrlEncoded
    @POST("v1/order_abort/result")
    fun getOrderAbortResult(
        @Field("abort_id") abortId: Long,
        @Field("status") status: Int,
        @Field("msg_id") msgId: Long
    ): Deferred<ArtistResponse<String>>

    /**
     * v1/community/topic/unfollow
     */
    @POST("v1/community/topic/unfollow")
    @FormUrlEncoded
    fun unfollowTopic(@Field("topic_id") topicId: String): Deferred<ArtistResponse<Any>>

    /**
     * v1/activity/detail
     */
    @GET("v1/activity/detail")
    fun getActivityDetail(@Query("code") code: String): Deferred<ArtistResponse<ActivityDetailResp>>

    /**
     * v1/apply/company
     */
    @FormUrlEncoded
    @POST("v1/apply/company")
    fun submitCompanyApply(
        @Field("name") name: String,
        @Field("intro") intro: String,
        @Field("leader") leader: String,
        @Field("leader_mobile") leaderPhone: String,
        @Field("phone") tel: String,
        @Field("business_license") license: String
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/community/post/del
     */
    @POST("v1/community/post/del")
    @FormUrlEncoded
    fun deletePost(@Field("post_id") postId: String): Deferred<ArtistResponse<Any?>>

    /**
     * v1/community/post/comment/like
     */
    @POST("v1/community/post/comment/like")
    @FormUrlEncoded
    fun likePostComment(@Field("post_id") postId: String, @Field("comment_id") commentId: String): Deferred<
            ArtistResponse<PostCommentLikeResp>>

    /**
     * v1/msg/read
     */
    @POST("v1/msg/read")
    @FormUrlEncoded
    fun markMessagesRead(@Field("msg_ids[]") msgIds: List<Long>): Deferred<ArtistResponse<String>>

    /**
     * v1/order_abort/cancel
     */
    @FormUrlEncoded
    @POST("v1/order_abort/cancel")
    fun cancelOrderAbort(@Field("abort_id") abortId: Long, @Field("msg_id") msgId: Long): Deferred<ArtistResponse<String>>

    /**
     * v1/order_abort/artist/add
     */
    @FormUrlEncoded
    @POST("v1/order_abort/artist/add")
    fun addOrderAbort(
        @Field("project_id") projectId: String,
        @Field("reason_type") reasonType: Int,
        @Field("price") price: Long,
        @Field("reason") detail: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/order_abort/reason
     */
    @GET("v1/order_abort/reason")
    fun getOrderAbortReasons(): Deferred<ArtistResponse<OrderAbortReasonResp>>

    /**
     * v1/community/post/add/topic_list
     */
    @GET("v1/community/post/add/topic_list")
    fun getPostTopicList(): Deferred<ArtistResponse<PostTopicResp>>

    /**
     * v1/report/reasons
     */
    @GET("v1/report/reasons")
    fun getReportReasons(@Query("report_type") reportType: Int): Deferred<ArtistResponse<ReportReasonResp>>

    /**
     * v1/report/post_comment_add
     */
    @POST("v1/report/post_comment_add")
    @FormUrlEncoded
    fun reportPostComment(
        @Field("comment_id") id: String,
        @Field("reason_types[]") reason: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>

    /**
     * v1/report/post_add
     */
    @POST("v1/report/post_add")
    @FormUrlEncoded
    fun reportPost(
        @Field("post_id") id: String,
        @Field("reason_types[]") reason: List<Int>,
        @Field("content") content: String,
        @Field("images[]") images: List<String>
    ): Deferred<ArtistResponse<Any?>>
}
