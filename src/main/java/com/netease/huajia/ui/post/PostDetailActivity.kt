/*
 * Shows one post with its author, text, images and a paged comment list, and lets the user
 * comment, reply, like, change the sort order, pin, delete, block or report. The post id is read
 * from the launch intent and given to the view model in onCreate. initView then builds the views
 * and the comment adapter, and initData starts the observers and fires refreshTrigger, whose
 * successful post result repaints the header through refreshUI. The shared inputTarget LiveData,
 * together with replyingComment, decides whether submitted text goes to the post or to a comment.
 * Each network action returns a LiveData observed with this activity as owner, turning LOADING,
 * SUCCESS and ERROR into loading dialogs, toasts and view updates.
 */
package com.netease.huajia.ui.post

import app.repository2.LoginManager
import app.repository2.UserRepository
import app.tracking.EventTracker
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
import app.ui.binding.PostDetailBinding
import block.repository.BlockRepository
import app.blockui.BlockDialogLauncher
import app.blockui.ErrorMessageDialog
import app.blockui.OperationFailedDialog
import app.route.TalreTixDetailNavigator
import app.button2.AppIconButton
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.model.postcomment.PostComment
import com.netease.huajia.post.model.PostLikeResp
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.share.ShareUtil
import app.route.ImageViewerLauncher
import app.route.PostDetailRouter
import app.route.WebNavigator
import app.route.PelnoVelLauncher
import app.route.DrawLauncher
import app.route.ReportNavigator
import app.category.ListPage
import app.nav.StringArg
import app.event.CommonEvent
import app.network.OkResponse
import app.network.AlertResult
import app.network.StatusCode2
import app.theme.AppTheme
import app.text2.UserName
import app.text2.NameSize
import app.ui.divider.ListDivider
import follow.FollowButtonSmall
import follow.toFollowStatus
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.lifecycleScope
import app.device.dpToPx
import ui.util.screenWidth
import ui.util.setOnDebouncedClick
import extensions.setVisible
import util.hide
import util.showView
import com.netease.huajia.ui.views.PostInputPanel
import app.postcomment.PostCommentsAdapter
import app.postcomment.LongPressLinkMovementMethod
import app.ext2.launchOn
import app.share.ConfirmDialog
import kotlinx.coroutines.launch
import app.paging2.PageState
import post.sharedialog.PostMoreOperationsDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import postdetail.BlockPostConfirmDialog
import app.post.ReplyHeaderBuilder
import app.post.PostChooseBlockTypeDialog
import app.post.PostDetailViewModel
import audit.PostKind
import audit.toBasicUser
import com.netease.huajia.R
import resource.Status
import app.nav.UnitArg
import app.nav.StringResult
import app.route.FollowListRoutes
import app.repository2.ConfigRepository
import app.post.PostRepository
import app.filter2.SortOrder
import appbar.AppCommonTopAppBar
import kotlin.math.abs
import com.netease.huajia.R as BlockR
import com.netease.huajia.R as ColorR
import com.netease.huajia.R as DesignR

/**
 * Activity for a single post's detail page. It turns on EventBus through isEventBusEnabled so that
 * onReceiveEvent can trigger reloads.
 */
class PostDetailActivity : BaseActivity() {

    /**
     * Inflated in onCreate. Any callback that runs before that point would throw on this lateinit
     * property.
     */
    private lateinit var viewBinding: PostDetailBinding
    /**
     * Scoped to this activity. postId must be assigned before initData sets refreshTrigger,
     * because the load uses it.
     */
    private val viewModel: PostDetailViewModel by viewModels()
    /**
     * Created in initView. initData's observers call it (for example refresh on a sort change), so
     * initView must run first.
     */
    private lateinit var postCommentsAdapter: PostCommentsAdapter
    // 0: comment on the post, 1: reply to replyingComment
    private val inputTarget = MutableLiveData(0)
    /**
     * The comment being replied to. It is only read while inputTarget is 1, for the hint text and
     * for the target id in replyToComment. It is not cleared when the target goes back to 0.
     */
    private var replyingComment: PostComment? = null
    /**
     * Holds the flag the input panel passed when the mention picker opened. It is handed back
     * unchanged to insertUserName when the picker returns.
     */
    private var isMentionTyped = false
    /**
     * True from launching the following search until SearchResultCallback receives its result.
     * While it is set, the keyboard-hidden handler does not reset the reply target, even though
     * leaving for the picker hides the keyboard.
     */
    private var isPickingMention = false
    /**
     * Lazy, so the intent is parsed on first access, which happens in onCreate. parseArgPostId
     * throws if the extra is missing or of the wrong type.
     */
    private val postId: String by lazy { parseArgPostId() }

    private val eventBusEnabled: Boolean = true

    /**
     * One instance serves as both the result contract and the result callback in
     * registerForActivityResult.
     */
    private val searchResultCallback: SearchResultCallback by lazy { SearchResultCallback(this) }
    private lateinit var followingSearchLauncher: ActivityResultLauncher<UnitArg>

    /**
     * Returns the constant field, so this screen always takes part in EventBus delivery.
     */
    override val isEventBusEnabled: Boolean get() = eventBusEnabled

    /**
     * Wires the view model's streams to the views, then triggers the first load. It depends on
     * postCommentsAdapter and viewBinding already existing.
     */
    private fun initData() {
        viewModel.postDetail.observe(this, Observer {
            when (it.status) {
                // Nothing is done while loading; any running refresh spinner keeps going until
                // SUCCESS or ERROR.
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    // Every successful emission repaints the whole header. The author's follow
                    // status is also pushed into UserRepository so the header follow button, which
                    // reads followStatusFlow, starts from the server value.
                    val postDetailWithUser = it.data
                    refreshUI(postDetailWithUser)
                    postDetailWithUser?.user?.let { user ->
                        UserRepository.updateFollowStatus(user.uid, user.followStatus)
                    }
                }
                Status.ERROR -> {
                    // The spinner always stops on error. Only the SERVER_ERROR_MISC code replaces
                    // the content and input panel with the empty view showing the server message;
                    // other errors keep whatever was shown before.
                    viewBinding.refreshLayout.stopRefreshing()
                    if (it.code == StatusCode2.SERVER_ERROR_MISC.id) {
                        viewBinding.refreshLayout.hide()
                        viewBinding.inputPanel.hide()
                        viewBinding.emptyView.showView()
                        viewBinding.emptyView.setTips(it.message ?: "")
                    }
                }
            }
        })
        // Each sortType emission updates the sort label, reloads the paged comments and jumps to
        // the top. refreshUI sets sortType on every post load, so this also runs after each
        // reload.
        viewModel.sortType.observe(this,
            Observer {
                viewBinding.likeCountText.setText(if (it == SortOrder.HOT) R.string.comment_sort_hot else R.string.comment_sort_newest)
                postCommentsAdapter.refresh()
                viewBinding.commentList.scrollToPosition(0)
            }
        )
        // Paging data emitted by the view model is submitted to the adapter for as long as this
        // collection runs.
        lifecycleScope.launchOn {
            viewModel.comments.collect {
                postCommentsAdapter.submitData(it)
            }
        }
        // Tag updates are applied to the adapter's existing comments, separately from the paged
        // data.
        lifecycleScope.launchOn {
            viewModel.tags.collect {
                postCommentsAdapter.updateComments(it)
            }
        }

        // First load. The same trigger is reused by pull-to-refresh, the EventBus event and a
        // successful pin change.
        viewModel.refreshTrigger.value = true
    }

    /**
     * The custom close animation is applied after super.finish on every exit path, including the
     * block and delete flows.
     */
    override fun finish() {
        super.finish()
        overrideCloseAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result registration has to happen before the activity is started, so it comes
        // first in onCreate.
        followingSearchLauncher = registerForActivityResult(searchResultCallback, searchResultCallback)
        viewBinding = PostDetailBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Reading postId here forces the lazy parse. A malformed intent therefore fails at this
        // point rather than later.
        viewModel.postId = postId
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from image viewers, profiles or the picker logs it
        // again.
        EventTracker.logCommunityDetailsView(this, null, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Only CommonEvent type 30 reloads the post; every other event type is ignored.
        if (event.type == 30) {
            viewModel.refreshTrigger.value = true
        }
    }

    private fun initView() {
        // When the keyboard shows, the tap-to-collapse divider appears and the panel expands. When
        // it hides, the divider disappears and the panel collapses. Both branches apply the same
        // status bar color.
        viewBinding.keyboardLayout.keyboardStateCallback = {
            if (it) {
                viewBinding.divider.showView()
                applyStatusBarColor(resources.getColor(ColorR.color.status_bar_background))
                viewBinding.inputPanel.setMode(PostInputPanel.Mode.EXPAND)
            } else {
                viewBinding.divider.hide()
                applyStatusBarColor(resources.getColor(ColorR.color.status_bar_background))
                viewBinding.inputPanel.setMode(PostInputPanel.Mode.COLLAPSED)
                // Example: the user taps reply on a comment and then dismisses the keyboard
                // without typing, so the target falls back to the post and the hint resets. If the
                // keyboard hid because the mention picker opened, the reply target is kept.
                if (viewBinding.inputPanel.isInputEmpty() && !isPickingMention) {
                    inputTarget.value = 0
                }
            }
        }
        // Pull-to-refresh is enabled only when the app bar offset is exactly 0, meaning fully
        // expanded. An offset of -50 gives x = 50, which disables it, so a downward drag inside a
        // partly collapsed header is not taken as a refresh.
        viewBinding.appBar.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                val x = abs(i)
                viewBinding.refreshLayout.isEnabled = x == 0
            }
        )
        // Also fires once at start because the LiveData begins with 0. A nonzero target shows the
        // reply hint with the replied user's name, or null if there is none. clearInput runs on
        // every change, so switching between post and reply discards any typed text.
        inputTarget.observe(this, Observer {
            if (it != 0) {
                viewBinding.inputPanel.setHintText(getString(R.string.comment_reply_hint, replyingComment?.user?.let {
                    it.name
                }))
            } else {
                viewBinding.inputPanel.setHintText(getString(R.string.comment_input_hint))
            }
            viewBinding.inputPanel.clearInput()
        })
        // Opens the viewer on the tapped index with every image of the post. Each URL is built for
        // the post-preview loading scene, and downloading is allowed.
        viewBinding.imageView.onImageClick = { images, currentPosition ->
            ImageViewerLauncher.openImages(
                this,
                images.map {
                    ImageViewerLauncher.ImageData(
                            ImageUrlBuilder.buildUrl(it.fileUrl, null, null, LoadingScene.POST_IMAGE_PREVIEW),
                            canDownload = true,
                    )
                },
                currentPosition,
            )
        }
        // Callbacks are passed by position: open profile, reply, open comment detail, like toggle,
        // TalreTixDetailNavigator, web link, delete confirmation, copy text.
        postCommentsAdapter =
                PostCommentsAdapter(
                    ::openUserDetail,
                    { comment ->
                        if (LoginManager.redirectToLoginIfNeeded()) {
                            return@PostCommentsAdapter
                        }
                        // Tapping reply again on the comment already targeted leaves inputTarget
                        // untouched, so its observer does not fire and the typed text survives. A
                        // different comment switches the target and clears the input.
                        if (inputTarget.value == 1 && replyingComment?.id == comment.id) {
                            // noop
                        } else {
                            replyingComment = comment
                            inputTarget.value = 1
                        }
                        // The keyboard is raised in both branches, including the no-op one.
                        viewBinding.inputPanel.showKeyboard()
                    },
                    { commentId ->
                        PostDetailRouter.openCommentDetail(
                                this,
                                viewModel.postId,
                                commentId,
                                false,
                                false
                        )
                    },
                    { comment ->
                        if (LoginManager.redirectToLoginIfNeeded()) {
                            return@PostCommentsAdapter
                        }
                        // The tap is ignored until the post has loaded. comment.liked selects
                        // unlike versus like. Neither result handler updates the list on success.
                        viewModel.postDetail.value?.data?.let { post: UserPost ->
                            if (comment.liked) {
                                cancelLikeComment(post.postId, comment.id)
                            } else {
                                likeComment(post.postId, comment.id)
                            }
                        }
                    },
                    {
                        TalreTixDetailNavigator.open(this, it)
                    },
                    {
                        WebNavigator.open(
                            this,
                            it,
                        )
                    },
                    {
                        // Deletion only happens when the user confirms. The dialog is built anew
                        // for each request.
                        ConfirmDialog(
                                this,
                                getString(R.string.feed_delete_comment_title),
                                confirmBtnText = "删除",
                                confirmCall = {
                                    deleteComment(it)
                                }
                            ).show()
                    },
                    { comment ->
                        ShareUtil.copyToClipboard(this@PostDetailActivity, comment)
                        showToastOrEmpty(getString(R.string.copied))
                    }
                )
        // ERROR and LOADED both stop the refresh spinner. LOADED also shows the empty layout only
        // when the adapter holds no items, and hides it otherwise.
        postCommentsAdapter.setOnPageStateResult {
            when (it) {
                PageState.LOADING -> {}
                PageState.ERROR -> {
                    viewBinding.refreshLayout.stopRefreshing()
                }
                PageState.LOADED -> {
                    viewBinding.emptyLayout.visibility =
                            if (postCommentsAdapter.isEmpty()) View.VISIBLE else View.GONE
                    viewBinding.refreshLayout.stopRefreshing()
                }
            }
        }

        viewBinding.commentList.apply {
            adapter = postCommentsAdapter
            layoutManager = LinearLayoutManager(context)
            // Item change animations are turned off for this list.
            itemAnimator = null
        }

        // Pull-to-refresh reloads the post. The comment reload follows because refreshUI sets
        // sortType again on success.
        viewBinding.refreshLayout.setRefreshCallback { viewModel.refreshTrigger.value = true }

        viewBinding.inputPanel.setCallbacks(
            inputCompleteCallback = {
                when (inputTarget.value) {
                    0 -> sendComment(it)
                    1 -> replyToComment(it)
                }
            },
            inputAtCallback = {
                isMentionTyped = it
                isPickingMention = true
                followingSearchLauncher.launch(UnitArg)
            },
            likeClickCallback = { isLiked ->
                if (LoginManager.redirectToLoginIfNeeded()) {
                    return@setCallbacks
                }
                viewModel.postDetail.value?.data?.let { post: UserPost ->
                    if (isLiked) {
                        cancelLikePost(post.postId)
                    } else {
                        likePost(post.postId)
                    }
                }
            }
        )

        // Opens the author's profile, but only after the post has loaded.
        viewBinding.avatarView.setOnDebouncedClick {
            viewModel.postDetail.value?.data?.let { post: UserPost ->
                openUserDetail(post.user.uid)
            }
        }

        // Holds the top app bar: navigation goes back, and the more icon opens showMoreDialog for
        // the loaded post.
        viewBinding.footerCompose.setContent {
            AppTheme {
                Column {
                    AppCommonTopAppBar(
                            title = stringResource(R.string.post_detail_title),
                            onNavigationClick = { this@PostDetailActivity.onBackPressed() },
                            actions = {
                                AppIconButton(
                                    DesignR.drawable.ic_more,
                                    color = MaterialTheme.colors.onSurface,
                                    onClick = {
                                        this@PostDetailActivity.showMoreDialog()
                                    },
                                )
                            }
                    )
                    ListDivider()
                }
            }
        }

        // Toggles HOT to NEWEST, and anything else, including null, to HOT. The sortType observer
        // then reloads the comments.
        viewBinding.likeCountText.setOnDebouncedClick {
            viewModel.sortType.value =
                when (viewModel.sortType.value) {
                    SortOrder.HOT -> SortOrder.NEWEST
                    else -> SortOrder.HOT
                }
        }

        // Tapping the divider, which is shown only while the keyboard is up, collapses the input
        // panel.
        viewBinding.divider.setOnDebouncedClick {
            viewBinding.inputPanel.setMode(PostInputPanel.Mode.COLLAPSED)
        }

        // The follow button is drawn only once a post with a user exists. Its status comes from
        // followStatusFlow keyed by the author's uid and falls back to the post's own value when
        // the map has no entry. In preview inspection mode the flow is skipped entirely.
        viewBinding.headerCompose.setContent {
            AppTheme {
                viewModel.postDetail.observeAsState().value?.data?.user?.let { user ->
                    val followStatus = if (LocalInspectionMode.current) {
                        user.followStatus
                    } else {
                        val map = UserRepository.followStatusFlow.collectAsState(emptyMap()).value
                        val s = map[user.uid]
                        s?.followStatus ?: user.followStatus
                    }
                    FollowButtonSmall(
                        followStatus.toFollowStatus(),
                        onClicked = {
                            if (LoginManager.redirectToLoginIfNeeded()) {
                                return@FollowButtonSmall
                            }
                            PelnoVelLauncher.launch(
                                    this@PostDetailActivity,
                                    PelnoVelLauncher.PelnoVelArgs.createFollowing(
                                            user.uid,
                                            followStatus,
                                            user.isMyFan ?: false,
                                            ListPage.POST_DETAIL
                                    )
                            )
                        },
                    )
                }
            }
        }

        viewBinding.emptyLayout.painterResId = DesignR.drawable.ic_empty
        viewBinding.emptyLayout.title = viewBinding.emptyLayout.context.getString(R.string.comment_empty)
    }

    /**
     * Shared by the avatar click and, as a function reference, by the adapter's user clicks.
     */
    private fun openUserDetail(uid: String) {
        UserDetailRouter.openUserDetail(
            this@PostDetailActivity,
            UserDetailRouter.FromPage.OTHER,
            uid = uid,
        )
    }

    /**
     * Sends a reply to replyingComment. Empty text is ignored, and a missing replyingComment sends
     * an empty id.
     */
    private fun replyToComment(content: String) {
        if (content.isEmpty()) {
            return
        }
        viewModel.addCommentToComment(
            content,
            replyingComment?.id ?: "",
        ).observe(
            this@PostDetailActivity,
            Observer {
                when (it.status) {
                    Status.LOADING -> {
                        // Blocks the UI while the request runs. Every later branch dismisses the
                        // dialog.
                        showLoadingBlocked()
                    }
                    // On success the tracker records a reply (true), the panel collapses, the
                    // target returns to the post and the comment list reloads.
                    Status.SUCCESS -> {
                        dismissLoading()
                        EventTracker.logCommunityComment(this, true)
                        viewBinding.inputPanel.setMode(PostInputPanel.Mode.COLLAPSED)
                        inputTarget.value = 0
                        postCommentsAdapter.refresh()
                        showToastOrEmpty(getString(R.string.comment_sent))
                    }
                    Status.ERROR -> {
                        dismissLoading()

                        // A "user_blocking" error type gets a modal dialog with the server text;
                        // every other error only shows a toast.
                        if (it.errorType?.id == "user_blocking") {
                            OperationFailedDialog.showErrorDialog(
                                    manager = supportFragmentManager,
                                    errorText = it.message ?: ""
                            )
                        } else {
                            showToastOrEmpty(it.message)
                        }
                    }
                }
            }
        )
    }

    /**
     * Rebinds every header view from the loaded post. It runs on each SUCCESS emission, so
     * listeners set here are replaced on every reload. A null post leaves the previous state
     * unchanged.
     */
    private fun refreshUI(postDetailWithUser: UserPost?) {
        if (postDetailWithUser == null) {
            return
        }

        // 40dp avatar with its frame, 12dp padding before it and 8dp after.
        viewBinding.avatarView.state = (
                AvatarState(
                        40.dp,
                        postDetailWithUser.user.avatar,
                        postDetailWithUser.user.avatarFrame,
                        true,
                        PaddingValues(start = 12.dp, end = 8.dp),
                )
        )

        // The official tag is visible only for uids that ConfigRepository recognises as official
        // accounts.
        viewBinding.officialTag.setVisible(ConfigRepository.hasOfficialAccount(userId = postDetailWithUser.user.uid))
        // A present badge is shown and marked unlocked only when the logged-in account is the
        // author. The run branch hides the view when the author has no badge.
        postDetailWithUser.user.badge?.let { badge ->
            viewBinding.badgeView.showView()
            viewBinding.badgeView.getUnlocked().value = LoginManager.matchesAccount(uid = postDetailWithUser.user.uid)
            viewBinding.badgeView.getAchievementBadgeDetail().value = badge
        }
                ?: run { viewBinding.badgeView.hide() }

        // Re-set on each refresh so the name composable reflects the latest author data.
        viewBinding.bottomCompose.setContent {
            AppTheme {
                UserName(
                        postDetailWithUser.user.toBasicUser(),
                        MaterialTheme.colors.onSurface,
                        nameSize = NameSize.SMALL,
                        style = MaterialTheme.typography.body2,
                )
            }
        }

        // shareCountText shows the post's creation-time description, the same value that timeView
        // formats below.
        viewBinding.shareCountText.text = postDetailWithUser.createTimeDesc
        viewBinding.auditTag.auditStatus = postDetailWithUser.auditStatus
        // A long press anywhere on the content copies the rendered post text and consumes the
        // event by returning true.
        viewBinding.contentLayout.setOnLongClickListener {
            ShareUtil.copyToClipboard(
                    this,
                    viewBinding.tailText.text.toString()
            )
            showToastOrEmpty(
                    getString(R.string.copied)
            )
            true
        }

        // A blank post text hides the text view, but the text is still assigned below.
        viewBinding.tailText.setVisible(postDetailWithUser.textWithMarkup.text.isNotBlank())

        // Lone carriage returns are turned into newlines before building links: "a\rb" becomes
        // "a\nb", while "a\r\nb" is unchanged because the regex lookahead excludes \r followed by
        // \n. Markups become links that open in WebNavigator.
        viewBinding.tailText.text =
                ReplyHeaderBuilder.buildLinkedText(
                        postDetailWithUser
                                .textWithMarkup
                                .text
                                .replace("\r(?!\n)".toRegex(), "\n"),
                        0xFF02BDD1.toInt(),
                        postDetailWithUser.textWithMarkup.markups,
                ) {
                    WebNavigator.open(this, it)
                }
        // Makes the links clickable and adds a long-press action that copies the whole post text.
        viewBinding.tailText.movementMethod =
                LongPressLinkMovementMethod(viewBinding.tailText.context) {
                    ShareUtil.copyToClipboard(
                            this@PostDetailActivity,
                            viewBinding.tailText.text.toString()
                    )
                    showToastOrEmpty(
                            getString(R.string.copied)
                    )
                }

        // The image grid spans the screen minus 12dp on each side. For example, a 1080px-wide
        // screen where 12dp converts to 36px gives 1080 - 72 = 1008.
        viewBinding.imageView.setVisible(postDetailWithUser.images.isNotEmpty())
        viewBinding.imageView.fullSpreadWidth =
                screenWidth(viewBinding.imageView.context) - (12.dpToPx(viewBinding.imageView.context) * 2)
        viewBinding.imageView.setData(postDetailWithUser.images)

        // The input panel's like button reflects the server's liked flag and count on every load.
        viewBinding.inputPanel.updateLike(
                liked = postDetailWithUser.liked,
                count = postDetailWithUser.likeCount,
        )

        viewBinding.timeView.text = getString(R.string.time_fmt, postDetailWithUser.createTimeDesc)

        // Defaults to HOT only when unset, but LiveData notifies on every set, even an equal
        // value. So each post load also reloads the comments and scrolls to the top.
        viewModel.sortType.value = viewModel.sortType.value ?: SortOrder.HOT

        // The follow header is hidden on the user's own posts.
        viewBinding.headerCompose.setVisible(postDetailWithUser.user.uid != LoginManager.userId)

        // Only draw-draft-process posts get the replay action. The click uses the first image's
        // extra info; with no image or no draft url it does nothing. The watermark defaults to
        // true when unspecified.
        if (postDetailWithUser.postType == PostKind.DRAW_DRAFT_PROCESS) {
            viewBinding.actionBar.showView()
            viewBinding.actionBar.setOnDebouncedClick {
                postDetailWithUser.images.getOrNull(0)?.extraInfo?.let { extraInfo ->
                    extraInfo.drawDraftUrl?.let { processId ->
                        DrawLauncher.launchReplayWithWatermark(
                                this,
                                processId,
                                extraInfo.hasDraftWatermark ?: true,
                                "@${postDetailWithUser.user.name}",
                        )
                        // Recorded only after a replay is actually launched.
                        EventTracker.reportEvent(
                                this,
                                "home_painting_view",
                                params = mapOf(
                                        "scenes" to
                                                "\u52a8\u6001"
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the post has loaded. The dialog receives four callbacks in order: pin
     * toggle, delete, block, report.
     */
    private fun showMoreDialog() {
        viewModel.postDetail.value?.data?.let { post: UserPost ->
            val dialog =
                    PostMoreOperationsDialog(
                            { clickedPost, isPinned ->
                                viewModel.setPostToTop(clickedPost.postId, isPinned)
                                        .observe(
                                                this,
                                                Observer {
                                                    when (it.status) {
                                                        Status.LOADING -> showLoadingBlocked()
                                                        Status.SUCCESS -> {
                                                            dismissLoading()
                                                            viewModel.refreshTrigger.value = true
                                                            showToastOrEmpty(
                                                                    if (isPinned) "取消置顶成功"
                                                                    else "置顶成功"
                                                            )
                                                        }
                                                        // The error toast is shown before the loading dialog
                                                        // is dismissed.
                                                        Status.ERROR -> {
                                                            showToastOrEmpty(it.message)
                                                            dismissLoading()
                                                        }
                                                    }
                                                }
                                        )
                            },
                            {
                                // Deletes the post that the dialog passes in, not necessarily the
                                // captured post.
                                deletePost(it.postId)
                            },
                            { blockedPost ->
                                val holder = arrayOfNulls<PostChooseBlockTypeDialog>(1)
                                val onBlockType =
                                        PostChooseBlockTypeDialog(
                                                {
                                                    holder[0]?.dismiss()
                                                    // Blocks the author of the captured post after a
                                                    // confirmation dialog.
                                                    BlockDialogLauncher.showBlockDialog({
                                                        lifecycleScope.launch {
                                                            when (val result = BlockRepository.blockUser(post.user.uid)) {
                                                                is OkResponse -> {
                                                                    // OkResponse with non-blank errorText shows that
                                                                    // text and stays on the page. A blank or null text
                                                                    // counts as success: a toast is shown and the page
                                                                    // closes. A null data payload throws here.
                                                                    val tips = result.data!!.errorText
                                                                    if (!tips.isNullOrBlank()) {
                                                                        ErrorMessageDialog.showErrorMessage(supportFragmentManager, tips)
                                                                    } else {
                                                                        showToastOrEmpty(getString(BlockR.string.feed_block_author_success))
                                                                        finish()
                                                                    }
                                                                }
                                                                is AlertResult -> {
                                                                    showToastOrEmpty(result.message)
                                                                }
                                                            }
                                                        }
                                                    }, supportFragmentManager)
                                                },
                                                {
                                                    holder[0]?.dismiss()
                                                    // Blocks the post after confirmation. Loading is
                                                    // shown or hidden through the repository's callback,
                                                    // and only an OkResponse closes the page.
                                                    BlockPostConfirmDialog.show(supportFragmentManager) {
                                                        lifecycleScope.launch {
                                                            val result = PostRepository.blockPost(blockedPost.postId) { isLoading ->
                                                                if (isLoading) {
                                                                    showLoadingBlocked()
                                                                } else {
                                                                    dismissLoading()
                                                                }
                                                            }
                                                            if (result is OkResponse) {
                                                                finish()
                                                            }
                                                        }
                                                    }
                                                }
                                        )
                                holder[0] = onBlockType
                                onBlockType.showIn(supportFragmentManager)
                            },
                            {
                                // The report flow is opened with only the activity and the post
                                // id.
                                val reporter = ReportNavigator
                                val postId = it.postId
                                val kind = it.postType.id
                                val content = it.textWithMarkup
                                val images =
                                        it.images.map { image ->
                                            Media(
                                                    url = image.fileUrl,
                                                    size = image.size,
                                                    fileExtension = image.type,
                                                    imageWidth = image.width,
                                                    imageHeight = image.height,
                                                    extraInfo =
                                                            image.extraInfo?.run {
                                                                Media.ExtraInfo(drawDraftUrl, hasDraftWatermark)
                                                            }
                                            )
                                        }
                                reporter.reportPost(
                                        this@PostDetailActivity,
                                        postId,
                                )
                            },
                    )
            // Shows the operations dialog for the currently loaded post.
            dialog.showFor(supportFragmentManager, post)
        }
    }

    /**
     * On success the server's message is shown and the page closes. On error the page stays open.
     */
    private fun deletePost(postId: String) {
        viewModel.postDelete(postId).observe(
            this,
            Observer {
                when (it.status) {
                    Status.LOADING -> showLoadingBlocked()
                    Status.SUCCESS -> {
                        dismissLoading()
                        showToastOrEmpty(it.message)
                        finish()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        showToastOrEmpty(it.message)
                    }
                }
            }
        )
    }

    /**
     * The panel is updated only when the response includes a like count; otherwise just the
     * message is shown. Unlike cancelLikePost, success also shows a toast.
     */
    private fun likePost(postId: String) {
        viewModel.postLike(postId).observe(
            this,
            Observer {
                when (it.status) {
                    Status.LOADING -> {}
                    Status.SUCCESS -> {
                        it.data?.likeCount?.let { newLikeCount ->
                            viewBinding.inputPanel.updateLike(
                                liked = true,
                                count = newLikeCount,
                            )
                        }
                        showToastOrEmpty(it.message)
                    }
                    Status.ERROR -> {
                        showToastOrEmpty(it.message)
                    }
                }
            }
        )
    }

    /**
     * On success the panel flips to not-liked with the returned count, without a toast. Errors
     * show the message.
     */
    private fun cancelLikePost(postId: String) {
        viewModel.postUnLike(postId).observe(
            this,
            Observer {
                when (it.status) {
                    Status.LOADING -> {}
                    Status.SUCCESS -> {
                        it.data?.likeCount?.let { newLikeCount ->
                            viewBinding.inputPanel.updateLike(
                                liked = false,
                                count = newLikeCount,
                            )
                        }
                    }
                    Status.ERROR -> {
                        showToastOrEmpty(it.message)
                    }
                }
            }
        )
    }

    /**
     * Empty input is ignored. Otherwise the comment is posted and the result goes to
     * handleSendCommentResult.
     */
    private fun sendComment(content: String) {
        if (content.isEmpty()) {
            return
        }
        viewModel.addCommentToPost(content).observe(this, Observer { handleSendCommentResult(it) })
    }

    /**
     * Same flow as a reply, except the tracker records false. On success the target is reset to
     * the post and the list reloads.
     */
    private fun handleSendCommentResult(it: resource.Resource<*>) {
        when (it.status) {
            Status.LOADING -> {
                showLoadingBlocked()
            }
            Status.SUCCESS -> {
                dismissLoading()
                EventTracker.logCommunityComment(this, false)
                viewBinding.inputPanel.setMode(PostInputPanel.Mode.COLLAPSED)
                inputTarget.value = 0
                postCommentsAdapter.refresh()
                showToastOrEmpty(getString(R.string.comment_sent))
            }
            Status.ERROR -> {
                dismissLoading()

                if (it.errorType?.id == "user_blocking") {
                    OperationFailedDialog.showErrorDialog(
                            manager = supportFragmentManager,
                            errorText = it.message ?: ""
                    )
                } else {
                    showToastOrEmpty(it.message)
                }
            }
        }
    }

    /**
     * Result handling only surfaces errors; the list is not updated here on success.
     */
    private fun likeComment(postId: String, commentId: String) {
        viewModel.commentLike(postId, commentId).observe(this, Observer { handleLikeCommentResult(it) })
    }

    /**
     * LOADING and SUCCESS are deliberately silent. Only ERROR shows the server message.
     */
    private fun handleLikeCommentResult(
        it: resource.Resource<*>,
    ) {
        when (it.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {}
            Status.ERROR -> {
                showToastOrEmpty(it.message)
            }
        }
    }

    /**
     * Mirrors likeComment for removing a like.
     */
    private fun cancelLikeComment(postId: String, commentId: String) {
        viewModel.commentUnLike(postId, commentId).observe(this, Observer { handleCancelLikeCommentResult(it) })
    }

    /**
     * Same handling as handleLikeCommentResult: only errors are shown.
     */
    private fun handleCancelLikeCommentResult(
        it: resource.Resource<*>,
    ) {
        when (it.status) {
            Status.LOADING -> {}
            Status.SUCCESS -> {}
            Status.ERROR -> {
                showToastOrEmpty(it.message)
            }
        }
    }

    /**
     * Called from the confirmation dialog built in the adapter's delete callback.
     */
    private fun deleteComment(commentId: String) {
        viewModel.commentDelete(commentId).observe(this, Observer { handleDeleteCommentResult(it) })
    }

    /**
     * Success and error both dismiss loading and toast the message. The comment list is not
     * refreshed here.
     */
    private fun handleDeleteCommentResult(it: resource.Resource<*>) {
        when (it.status) {
            Status.LOADING -> {
                showLoadingBlocked()
            }
            Status.SUCCESS -> {
                dismissLoading()
                showToastOrEmpty(it.message)
            }
            Status.ERROR -> {
                dismissLoading()
                showToastOrEmpty(it.message)
            }
        }
    }

    /**
     * The intent must carry a StringArg under "_arg". The !! and the cast throw on a missing or
     * mistyped extra, which crashes onCreate through the lazy postId.
     */
    private fun parseArgPostId(): String {
        return (intent.getParcelableExtra<Parcelable>("_arg")!! as StringArg)
                .value
    }

    /**
     * A nested class that reaches the activity's private fields. It always clears
     * isPickingMention, even on a null (cancelled) result, and inserts the picked user name using
     * the stored isMentionTyped flag.
     */
    class SearchResultCallback(private val activity: PostDetailActivity) : FollowListRoutes.FollowingSearchActivityRoute() {
        override fun onResult(result: StringResult?) {
            activity.isPickingMention = false
            result?.value?.let { activity.viewBinding.inputPanel.insertUserName(it, activity.isMentionTyped) }
        }
    }
}
