/*
 * Shows a Compose list of topic posts as one page of a pager, and routes the list's actions to
 * navigation, dialogs and like or unlike requests. The view model is scoped to the activity, so
 * paging data and the loading flag are shared with other fragments of that activity. onCreateView
 * clears hasRefreshed, onActivityCreated reads the sort argument and loads, and onSelectedChanged
 * loads only while the flag is still false. onPageRefresh always reloads.
 */
package com.netease.huajia.ui.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.nav.appLinkHelper
import app.nav.dispatchUri
import app.post.PostRepository
import app.repository2.LoginManager
import resource.ResourceStatus
import app.route.DrawLauncher
import app.route.ImageViewerLauncher
import app.route.PostDetailRouter
import app.theme.AppTheme
import app.topic2.TopicDetailViewModel
import app.tracking.EventTracker
import app.ui.base.BaseFragment
import app.common.showToast
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.PostLikeResp
import com.netease.huajia.post.model.UserPost
import post.sharedialog.PostShareDialog
import home.ui.PageSwitcherAdapter
import kotlinx.coroutines.launch
import ixsaria.TopicPostPage

class TopicPostFragment : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {
    companion object {
        /**
         * The tag is stored under the "hot" key, and onActivityCreated reads it back into
         * sortType. When the key is absent, sortType falls back to "hot".
         */
        fun createArguments(tag: String): Bundle = Bundle().apply {
            putString("hot", tag)
        }
    }

    private val viewModel: TopicDetailViewModel by activityViewModels()
    private var hasRefreshed = false
    /**
     * This is a plain field, not Compose state. A change after the first composition does not
     * recompose the list.
     */
    private var sortType = ""

    @Composable
    private fun TopicPostContent() {
        AppTheme {
            TopicPostList()
        }
    }

    @Composable
    private fun TopicPostList() {
        TopicPostPage(
            viewModel = viewModel,
            sortType = sortType,
            onCopyText = ::onCopyText,
            onPreviewImages = ::previewImages,
            onPostSheet = ::showPostSheet,
            onCopyPostId = ::copyPostId,
            onPostLike = ::togglePostLike,
            onOpenLink = ::openTopicLink,
            onSharePostImage = ::sharePostImage,
        )
    }

    private fun onCopyText(text: String) {
        PostDetailRouter.openPostDetail(coreActivity, text)
    }

    private fun previewImages(images: List<PostImage>, index: Int) {
        // Each image opens at its original size, and index picks the image shown first.
        ImageViewerLauncher.openImages(
            coreActivity,
            images.map { ImageViewerLauncher.ImageData(it.fileUrl, showOriginal = true) },
            index,
        )
    }

    private fun showPostSheet(post: UserPost) {
        PostShareDialog()
            .showWithPost(childFragmentManager, post)
    }

    private fun copyPostId(post: UserPost) {
        PostDetailRouter.openPostDetail(coreActivity, post.postId)
    }

    private fun togglePostLike(post: UserPost) {
        // When the login check returns true, nothing is sent.
        if (LoginManager.redirectToLoginIfNeeded()) return
        // The liked state comes from the repository's cached copy, not from the post that was
        // passed in. A post missing from the cache gives null, which fails the check, so it gets
        // liked.
        if (PostRepository.instance.findPost(post.postId)?.isLiked == true) {
            unlikePost(post.postId)
        } else {
            likePost(post.postId)
        }
    }

    private fun openTopicLink(url: String) {
        appLinkHelper.dispatchUri(coreActivity, url, false)
    }

    private fun sharePostImage(post: UserPost) {
        // Only the first image is looked at. With no images, or no draft URL, the method returns
        // before launching or reporting anything.
        val extraInfo = post.images.getOrNull(0)?.extraInfo
        val url = extraInfo?.drawDraftUrl ?: return
        DrawLauncher.launchReplayWithWatermark(
            requireContext(),
            url,
            extraInfo.hasDraftWatermark ?: true,
            post.user.name.let { "@$it" },
        )
        EventTracker.reportEvent(requireContext(), "home_painting_view", map = mapOf("scenes" to "动态"))
    }

    private fun likePost(postId: String) {
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // On success the toast shows the response's extraInfo text.
        viewModel.postLike(postId).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> Unit
                ResourceStatus.SUCCESS -> showToast(resource.data?.extraInfo)
                ResourceStatus.ERROR -> showToast(resource.message)
            }
        }
    }

    private fun unlikePost(postId: String) {
        viewModel.postUnLike(postId).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                // Unlike success shows nothing. Only an error shows a toast.
                ResourceStatus.LOADING, ResourceStatus.SUCCESS -> Unit
                ResourceStatus.ERROR -> showToast(resource.message)
            }
        }
    }

    private fun refreshData() {
        // The flag is set before loading, so a later page selection does not trigger a second
        // refresh.
        hasRefreshed = true
        // If the shared view model is already loading, no second paging load is started. A follow
        // signal is emitted in lifecycleScope instead.
        if (!viewModel.loading.value) {
            viewModel.initPagingData()
        } else {
            lifecycleScope.launch {
                viewModel.emitFollowSignal()
            }
        }
    }

    override fun onSelectedChanged(on: Boolean) {
        // Only the first selection after the view is created loads data. Deselection and later
        // selections do nothing.
        if (on && !hasRefreshed) {
            refreshData()
        }
    }

    override fun onPageRefresh() {
        refreshData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The sort type is set before the first refresh.
        sortType = arguments?.getString("hot") ?: "hot"
        refreshData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The flag is reset whenever a new view is created, so each recreated view loads its data
        // again.
        hasRefreshed = false
        return ComposeView(coreActivity).apply {
            setContent {
                TopicPostContent()
            }
        }
    }
}
