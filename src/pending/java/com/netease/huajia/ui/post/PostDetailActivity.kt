package com.netease.huajia.ui.post

import account.AccountManager
import account.FollowStatusCache
import account.OfficialUsers
import analytics.Analytics
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.avatar.AvatarState
import app.ui.base.BaseActivity
import binding.ActivityPostDetailBinding
import block.UserBlocker
import app.blockui.BlockDialogLauncher
import blockui.BlockResultDialog
import blockui.UserBlockingDialog
import app.button2.AppIconButton
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.model.postcomment.PostComment
import com.netease.huajia.post.model.PostLikeResp
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.share.ShareUtil
import com.netease.huajia.ui.views.PostInputPanel
import footer.FooterPagingAdapter
import comment.LinkMovement
import coroutine.launchTask
import app.share.ConfirmDialog
import ui.util.dpToPx
import divider.AppDivider
import event.AppEvent
import follow.FollowSource
import follow.FollowButton
import followbutton.toFollowButtonState
import image.ImageScene
import kotlinx.coroutines.launch
import listpage.ListPageState
import post.sharedialog.PostMoreOperationsDialog
import network.ApiFailure
import network.ApiSuccess
import network.ErrorCode
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import postdetail.BlockPostConfirmDialog
import app.post.LinkSpan
import postdetail.PostBlocker
import app.post.PostChooseBlockTypeDialog
import app.post.PostDetailViewModel
import audit.PostKind
import com.netease.huajia.home_follow.model.toBasicUser
import preview.isPreviewMode
import res.R
import resource.Status
import router.FollowingSearchArg
import router.FollowingSearchResult
import router.PostDetailArg
import router.openUrl
import router.webRouter
import routes.CommentDetailRouter
import routes.DrawProcessRouter
import routes.FollowRouter
import routes.FollowingSearchRouter
import routes.HashtagRouter
import routes.ImagePreviewRouter
import routes.ReportRouter
import app.filter2.SortOrder
import theme.PlatformThemeV2
import topbar.AppCommonTopAppBar
import username.UserNameSize
import username.UserNameText
import viewext.disableItemAnimations
import viewext.gone
import viewext.screenWidth
import viewext.setOnSingleClickListener
import viewext.setVisible
import viewext.visible
import kotlin.math.abs
import block.R as BlockR
import colorres.R as ColorR
import designres.R as DesignR

class PostDetailActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityPostDetailBinding
    private val viewModel: PostDetailViewModel by viewModels()
    private lateinit var postCommentsAdapter: FooterPagingAdapter
    // 0: comment on the post, 1: reply to replyingComment
    private val inputTarget = MutableLiveData(0)
    private var replyingComment: PostComment? = null
    private var isMentionTyped = false
    private var isPickingMention = false
    private val postId: String by lazy { parseArgPostId() }

    private val eventBusEnabled: Boolean = true

    private val searchResultCallback: SearchResultCallback by lazy { SearchResultCallback(this) }
    private lateinit var followingSearchLauncher: ActivityResultLauncher<FollowingSearchArg>

    override fun useEventBus(): Boolean = eventBusEnabled

    private fun initData() {
        viewModel.postDetail.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    val postDetailWithUser = it.data as UserPost?
                    refreshUI(postDetailWithUser)
                    postDetailWithUser?.user?.let { user ->
                        FollowStatusCache.update(user.uid, user.followStatus)
                    }
                }
                Status.ERROR -> {
                    viewBinding.refreshLayout.finishRefresh()
                    if (it.code == ErrorCode.SERVER_ERROR_MISC.id) {
                        viewBinding.refreshLayout.gone()
                        viewBinding.inputPanel.gone()
                        viewBinding.notExist.visible()
                        viewBinding.notExist.setTips(it.message ?: "")
                    }
                }
            }
        })
        viewModel.sortOrder.observe(this,
            Observer {
                viewBinding.sort.setText(if (it == SortOrder.HOT) R.string.hot else R.string.newest)
                postCommentsAdapter.refresh()
                viewBinding.comments.scrollToPosition(0)
            }
        )
        uiScope.launchTask {
            viewModel.commentPagingFlow.collect {
                postCommentsAdapter.submitData(it)
            }
        }
        uiScope.launchTask {
            viewModel.headerItemsFlow.collect {
                postCommentsAdapter.submitHeaderItems(it)
            }
        }

        viewModel.commentsLoader.refresh()
    }

    override fun finish() {
        super.finish()
        applyFinishTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        followingSearchLauncher = registerForActivityResult(searchResultCallback, searchResultCallback)
        viewBinding = ActivityPostDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewModel.init(postId)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        Analytics.logPageResume(this, null, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: AppEvent) {
        if (event.type == 30) {
            viewModel.commentsLoader.refresh()
        }
    }

    private fun initView() {
        viewBinding.keyboardLayout.setKeyboardStateCallback {
            if (it) {
                viewBinding.mask.visible()
                setStatusBarColor(resources.getColor(ColorR.color.mask_status_bar))
                viewBinding.inputPanel.setState(PostInputPanel.State.EXPAND)
            } else {
                viewBinding.mask.gone()
                setStatusBarColor(resources.getColor(ColorR.color.default_status_bar))
                viewBinding.inputPanel.setState(PostInputPanel.State.COLLAPSED)
                if (viewBinding.inputPanel.isInputEmpty() && !isPickingMention) {
                    inputTarget.value = 0
                }
            }
        }
        viewBinding.appBar.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                val x = abs(i)
                viewBinding.refreshLayout.isEnabled = x == 0
            }
        )
        inputTarget.observe(this, Observer {
            if (it != 0) {
                viewBinding.inputPanel.setHintText(getString(R.string.reply_to, replyingComment?.user?.let {
                    it.name
                }))
            } else {
                viewBinding.inputPanel.setHintText(getString(R.string.input_hint))
            }
            viewBinding.inputPanel.clearInput()
        })
        viewBinding.images.setOnImageClick { images, currentPosition ->
            ImagePreviewRouter.preview(
                activity,
                images.map {
                    ImagePreviewRouter.Image(
                            ImageScene.buildUrl(it.url, ImageScene.POST_IMAGE_PREVIEW),
                            canDownload = true,
                    )
                },
                currentPosition,
            )
        }
        postCommentsAdapter =
                FooterPagingAdapter(
                    ::openUserDetail,
                    { comment ->
                        if (AccountManager.needLogin()) {
                            return@FooterPagingAdapter
                        }
                        if (inputTarget.value == 1 && replyingComment?.id == comment.id) {
                            // noop
                        } else {
                            replyingComment = comment
                            inputTarget.value = 1
                        }
                        viewBinding.inputPanel.showKeyboard()
                    },
                    { commentId ->
                        CommentDetailRouter.open(
                                activity,
                                viewModel.postId,
                                commentId,
                                false,
                                false
                        )
                    },
                    { comment ->
                        if (AccountManager.needLogin()) {
                            return@FooterPagingAdapter
                        }
                        viewModel.postDetail.value?.data?.let { post: UserPost ->
                            if (comment.isLiked) {
                                cancelLikeComment(post.id, comment.id)
                            } else {
                                likeComment(post.id, comment.id)
                            }
                        }
                    },
                    {
                        HashtagRouter.open(this, it)
                    },
                    {
                        webRouter().openUrl(
                            this,
                            it,
                            smartProtocolAndEmbeddedFloatingKey = ""
                        )
                    },
                    {
                        ConfirmDialog(
                                this,
                                getString(R.string.delete_post),
                                positiveButtonText = "删除",
                                onPositiveButtonClick = {
                                    deleteComment(it)
                                }
                            ).show()
                    },
                    { comment ->
                        ShareUtil.copyText(this@PostDetailActivity, comment)
                        showMessage(getString(R.string.copied))
                    }
                )
        postCommentsAdapter.setOnListStateChangedListener {
            when (it) {
                ListPageState.LOADING -> {}
                ListPageState.ERROR -> {
                    viewBinding.refreshLayout.finishRefresh()
                }
                ListPageState.LOADED -> {
                    viewBinding.commentsEmpty.visibility =
                            if (postCommentsAdapter.isDataEmpty()) View.VISIBLE else View.GONE
                    viewBinding.refreshLayout.finishRefresh()
                }
            }
        }

        viewBinding.comments.apply {
            adapter = postCommentsAdapter
            layoutManager = LinearLayoutManager(context)
            disableItemAnimations()
        }

        viewBinding.refreshLayout.setRefreshCallback { viewModel.commentsLoader.refresh() }

        viewBinding.inputPanel.setCallbacks(
            commentCallback = {
                when (inputTarget.value) {
                    0 -> sendComment(it)
                    1 -> replyToComment(it)
                }
            },
            switchCallback = {
                isMentionTyped = it
                isPickingMention = true
                followingSearchLauncher.launch(FollowingSearchArg)
            },
            likeStatusCallback = { isLiked ->
                if (AccountManager.needLogin()) {
                    return@setCallbacks
                }
                viewModel.postDetail.value?.data?.let { post: UserPost ->
                    if (isLiked) {
                        cancelLikePost(post.id)
                    } else {
                        likePost(post.id)
                    }
                }
            }
        )

        viewBinding.avatar.setOnSingleClickListener {
            viewModel.postDetail.value?.data?.let { post: UserPost ->
                openUserDetail(post.user.uid)
            }
        }

        viewBinding.topBar.setContent {
            PlatformThemeV2 {
                Column {
                    AppCommonTopAppBar(
                            title = stringResource(R.string.title),
                            click = { this@PostDetailActivity.onBackPressed() },
                            action = {
                                AppIconButton(
                                    DesignR.drawable.ic_more,
                                    tint = MaterialTheme.colors.onSurface,
                                    onClick = {
                                        this@PostDetailActivity.showMoreDialog()
                                    },
                                )
                            }
                    )
                    AppDivider()
                }
            }
        }

        viewBinding.sort.setOnSingleClickListener {
            viewModel.sortOrder.value =
                when (viewModel.sortOrder.value) {
                    SortOrder.HOT -> SortOrder.NEWEST
                    else -> SortOrder.HOT
                }
        }

        viewBinding.mask.setOnSingleClickListener {
            viewBinding.inputPanel.setState(PostInputPanel.State.COLLAPSED)
        }

        viewBinding.follow.setContent {
            PlatformThemeV2 {
                viewModel.postDetail.observeAsState().value?.data?.user?.let { user ->
                    val followStatus = if (isPreviewMode()) {
                        user.followStatus
                    } else {
                        val map = FollowStatusCache.statusMap.collectAsState(emptyMap()).value
                        val s = map[user.uid]
                        s?.followStatus ?: user.followStatus
                    }
                    FollowButton(
                        followStatus.toFollowButtonState(),
                        onClick = {
                            if (AccountManager.needLogin()) {
                                return@FollowButton
                            }
                            FollowRouter.follow(
                                    activity,
                                    FollowRouter.Request.create(
                                            user.uid,
                                            followStatus,
                                            user.relation?.isMutual ?: false,
                                            FollowSource.POST_DETAIL
                                    )
                            )
                        },
                    )
                }
            }
        }

        viewBinding.commentsEmpty.setPainterResId(DesignR.drawable.img_empty_comment)
        viewBinding.commentsEmpty.setTitle(viewBinding.commentsEmpty.context.getString(R.string.empty_title))
    }

    private fun openUserDetail(uid: String) {
        UserDetailRouter.open(
            this@PostDetailActivity,
            UserDetailRouter.FromPage.POST_DETAIL,
            uid = uid,
        )
    }

    private fun replyToComment(content: String) {
        if (content.isEmpty()) {
            return
        }
        viewModel.replyComment(
            content,
            replyingComment?.id ?: "",
        ).observe(
            this@PostDetailActivity,
            Observer {
                when (it.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        hideLoading()
                        Analytics.logComment(this, true)
                        viewBinding.inputPanel.setState(PostInputPanel.State.COLLAPSED)
                        inputTarget.value = 0
                        postCommentsAdapter.refresh()
                        showMessage(getString(R.string.comment_sent))
                    }
                    Status.ERROR -> {
                        hideLoading()

                        if (it.errorType == "user_blocking") {
                            UserBlockingDialog.show(
                                    manager = supportFragmentManager,
                                    message = it.message ?: ""
                            )
                        } else {
                            showToast(it.message)
                        }
                    }
                }
            }
        )
    }

    private fun refreshUI(postDetailWithUser: UserPost?) {
        if (postDetailWithUser == null) {
            return
        }

        viewBinding.avatar.setState(
                AvatarState(
                        40.dp,
                        postDetailWithUser.user.avatar,
                        postDetailWithUser.user.avatarFrame,
                        true,
                        PaddingValues(start = 12.dp, end = 8.dp),
                )
        )

        viewBinding.officialTag.setVisible(OfficialUsers.isOfficial(postDetailWithUser.user.uid))
        postDetailWithUser.user.achievementBadge?.let { badge ->
            viewBinding.userBadge.visible()
            viewBinding.userBadge.unlocked.value = AccountManager.isCurrentUser(uid = postDetailWithUser.user.uid)
            viewBinding.userBadge.achievementBadgeDetail.value = badge
        }
                ?: run { viewBinding.userBadge.gone() }

        viewBinding.userName.setContent {
            PlatformThemeV2 {
                UserNameText(
                        postDetailWithUser.user.toBasicUser(),
                        MaterialTheme.colors.onSurface,
                        size = UserNameSize.SMALL,
                        textStyle = MaterialTheme.typography.body2,
                )
            }
        }

        viewBinding.subtitle.text = postDetailWithUser.subtitle
        viewBinding.auditStatus.setAuditStatus(postDetailWithUser.auditStatus)
        viewBinding.contentLayout.setOnLongClickListener {
            ShareUtil.copyText(
                    this,
                    viewBinding.content.text.toString()
            )
            showMessage(
                    getString(R.string.copied)
            )
            true
        }

        viewBinding.content.setVisible(postDetailWithUser.content.text.isNotBlank())

        viewBinding.content.text =
                LinkSpan.build(
                        postDetailWithUser
                                .content
                                .text
                                .replace("\r(?!\n)".toRegex(), "\n"),
                        0xFF02BDD1.toInt(),
                        postDetailWithUser.content.markups,
                ) {
                    webRouter().openUrl(this, it, false)
                }
        viewBinding.content.movementMethod =
                LinkMovement(viewBinding.content.context) {
                    ShareUtil.copyText(
                            this@PostDetailActivity,
                            viewBinding.content.text.toString()
                    )
                    showMessage(
                            getString(R.string.copied)
                    )
                }

        viewBinding.images.setVisible(postDetailWithUser.images.isNotEmpty())
        viewBinding.images.fullSpreadWidth =
                viewBinding.images.context.screenWidth() - (12.dpToPx(viewBinding.images.context) * 2)
        viewBinding.images.setData(postDetailWithUser.images)

        viewBinding.inputPanel.setLikeStatus(
                isLike = postDetailWithUser.isLiked,
                likeCount = postDetailWithUser.likeCount,
        )

        viewBinding.time.text = getString(R.string.time_fmt, postDetailWithUser.publishTime)

        viewModel.sortOrder.value = viewModel.sortOrder.value ?: SortOrder.HOT

        viewBinding.follow.setVisible(postDetailWithUser.user.uid != AccountManager.uid)

        if (postDetailWithUser.kind == PostKind.DRAW_DRAFT_PROCESS) {
            viewBinding.playPaintingProcessLayout.visible()
            viewBinding.playPaintingProcessLayout.setOnSingleClickListener {
                postDetailWithUser.images.getOrNull(0)?.extraInfo?.let { extraInfo ->
                    extraInfo.processId?.let { processId ->
                        DrawProcessRouter.play(
                                this,
                                processId,
                                extraInfo.showWatermark ?: true,
                                "@${postDetailWithUser.user.name}",
                        )
                        Analytics.logEvent(
                                this,
                                "home_painting_view",
                                properties = mapOf(
                                        "scenes" to
                                                "\u52a8\u6001"
                                )
                        )
                    }
                }
            }
        }
    }

    private fun showMoreDialog() {
        viewModel.postDetail.value?.data?.let { post: UserPost ->
            val dialog =
                    PostMoreOperationsDialog(
                            { clickedPost, isPinned ->
                                viewModel.setPostPinned(clickedPost.id, isPinned)
                                        .observe(
                                                this,
                                                Observer {
                                                    when (it.status) {
                                                        Status.LOADING -> showLoading()
                                                        Status.SUCCESS -> {
                                                            hideLoading()
                                                            viewModel.commentsLoader.refresh()
                                                            showMessage(
                                                                    if (isPinned) "取消置顶成功"
                                                                    else "置顶成功"
                                                            )
                                                        }
                                                        Status.ERROR -> {
                                                            showToast(it.message)
                                                            hideLoading()
                                                        }
                                                    }
                                                }
                                        )
                            },
                            {
                                deletePost(it.id)
                            },
                            { blockedPost ->
                                val holder = arrayOfNulls<PostChooseBlockTypeDialog>(1)
                                val onBlockType =
                                        PostChooseBlockTypeDialog(
                                                {
                                                    holder[0]?.dismiss()
                                                    BlockDialogLauncher.show({
                                                        uiScope.launch {
                                                            when (val result = UserBlocker.blockUser(post.user.uid)) {
                                                                is ApiSuccess -> {
                                                                    val tips = result.data!!.tips
                                                                    if (!tips.isNullOrBlank()) {
                                                                        BlockResultDialog.show(supportFragmentManager, tips)
                                                                    } else {
                                                                        showMessage(getString(BlockR.string.block_success))
                                                                        finish()
                                                                    }
                                                                }
                                                                is ApiFailure -> {
                                                                    showMessage(result.message)
                                                                }
                                                            }
                                                        }
                                                    }, supportFragmentManager)
                                                },
                                                {
                                                    holder[0]?.dismiss()
                                                    BlockPostConfirmDialog.show(supportFragmentManager) {
                                                        uiScope.launch {
                                                            val result = PostBlocker.blockPost(blockedPost.id) { isLoading ->
                                                                if (isLoading) {
                                                                    showLoading()
                                                                } else {
                                                                    hideLoading()
                                                                }
                                                            }
                                                            if (result is ApiSuccess) {
                                                                finish()
                                                            }
                                                        }
                                                    }
                                                }
                                        )
                                holder[0] = onBlockType
                                onBlockType.show(supportFragmentManager)
                            },
                            {
                                val reporter = ReportRouter
                                val postId = it.id
                                val kind = it.kind.id
                                val content = it.content
                                val images =
                                        it.images.map { image ->
                                            Media(
                                                    url = image.url,
                                                    fileSize = image.fileSize,
                                                    format = image.format,
                                                    originalWidth = image.width,
                                                    originalHeight = image.height,
                                                    extraInfo =
                                                            image.extraInfo?.run {
                                                                Media.ExtraInfo(processId, showWatermark)
                                                            }
                                            )
                                        }
                                reporter.reportPost(
                                        this@PostDetailActivity,
                                        postId,
                                        kind,
                                        content,
                                        images,
                                )
                            },
                    )
            dialog.show(supportFragmentManager, post)
        }
    }

    private fun deletePost(postId: String) {
        viewModel.deletePost(postId).observe(
            this,
            Observer {
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.SUCCESS -> {
                        hideLoading()
                        showToast(it.message)
                        finish()
                    }
                    Status.ERROR -> {
                        hideLoading()
                        showToast(it.message)
                    }
                }
            }
        )
    }

    private fun likePost(postId: String) {
        viewModel.likePost(postId).observe(
            this,
            Observer {
                when (it.status) {
                    Status.LOADING -> {}
                    Status.SUCCESS -> {
                        (it.data as PostLikeResp?)?.likeCount?.let { newLikeCount ->
                            viewBinding.inputPanel.setLikeStatus(
                                isLike = true,
                                likeCount = newLikeCount,
                            )
                        }
                        showToast((it.data as PostLikeResp?)?.message)
                    }
                    Status.ERROR -> {
                        showToast(it.message)
                    }
                }
            }
        )
    }

    private fun cancelLikePost(postId: String) {
        viewModel.cancelLikePost(postId).observe(
            this,
            Observer {
                when (it.status) {
                    Status.LOADING -> {}
                    Status.SUCCESS -> {
                        (it.data as PostLikeResp?)?.likeCount?.let { newLikeCount ->
                            viewBinding.inputPanel.setLikeStatus(
                                isLike = false,
                                likeCount = newLikeCount,
                            )
                        }
                    }
                    Status.ERROR -> {
                        showToast(it.message)
                    }
                }
            }
        )
    }

    private fun sendComment(content: String) {
        if (content.isEmpty()) {
            return
        }
        viewModel.sendComment(content).observe(this, Observer { handleSendCommentResult(it) })
    }

    private fun handleSendCommentResult(it: resource.Resource<*>) {
        when (it.status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                hideLoading()
                Analytics.logComment(this, false)
                viewBinding.inputPanel.setState(PostInputPanel.State.COLLAPSED)
                inputTarget.value = 0
                postCommentsAdapter.refresh()
                showMessage(getString(R.string.comment_sent))
            }
            Status.ERROR -> {
                hideLoading()

                if (it.errorType == "user_blocking") {
                    UserBlockingDialog.show(
                            manager = supportFragmentManager,
                            message = it.message ?: ""
                    )
                } else {
                    showToast(it.message)
                }
            }
        }
    }

    private fun likeComment(postId: String, commentId: String) {
        viewModel.likeComment(postId, commentId).observe(this, Observer { handleLikeCommentResult(it) })
    }

    private fun handleLikeCommentResult(
        it: resource.Resource<*>,
    ) {
        when (it.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {}
            Status.ERROR -> {
                showToast(it.message)
            }
        }
    }

    private fun cancelLikeComment(postId: String, commentId: String) {
        viewModel.cancelLikeComment(postId, commentId).observe(this, Observer { handleCancelLikeCommentResult(it) })
    }

    private fun handleCancelLikeCommentResult(
        it: resource.Resource<*>,
    ) {
        when (it.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {}
            Status.ERROR -> {
                showToast(it.message)
            }
        }
    }

    private fun deleteComment(commentId: String) {
        viewModel.deleteComment(commentId).observe(this, Observer { handleDeleteCommentResult(it) })
    }

    private fun handleDeleteCommentResult(it: resource.Resource<*>) {
        when (it.status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                hideLoading()
                showToast(it.message)
            }
            Status.ERROR -> {
                hideLoading()
                showToast(it.message)
            }
        }
    }

    private fun parseArgPostId(): String {
        return (intent.getParcelableExtra<Parcelable>("_arg")!! as PostDetailArg)
                .postId
    }

    class SearchResultCallback(private val activity: PostDetailActivity) : FollowingSearchRouter.ResultContract() {
        override fun onActivityResult(result: FollowingSearchResult?) {
            activity.isPickingMention = false
            result?.name?.let { activity.viewBinding.inputPanel.insertMention(it, activity.isMentionTyped) }
        }
    }
}
