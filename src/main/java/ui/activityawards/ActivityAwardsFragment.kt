/*
 * Hosts the award results screen and takes its data from an ActivitiesViewModel shared with the
 * host activity. onCreateView inflates the binding, and onActivityCreated then builds the adapter
 * and grid before it starts observing the award load. Each load state shows a blocking loader, a
 * message panel or the award list with up to three spec texts. A card click opens the artwork
 * detail pages for that card's award group. The like and unlike handlers toggle a like through the
 * view model and report only errors.
 */
package ui.activityawards

import activities.ActivitiesViewModel
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.ActivityAwardsBinding
import app.category.OtherCategory
import app.route.ArtworkNavigator
import app.ui.base.BaseFragment
import com.netease.huajia.model.ActivityAwardResp
import resource.Resource
import resource.ResourceStatus
import ui.activityawards.ActivityAwardsAdapter.ActivityAwardInfo

class ActivityAwardsFragment : BaseFragment() {
    private lateinit var viewBinding: ActivityAwardsBinding

    private val viewModel: ActivitiesViewModel by activityViewModels()

    private lateinit var activityAwardsAdapter: ActivityAwardsAdapter

    /**
     * The detail pages get the ids of the clicked card's group, opened at the clicked card.
     * Example: for group ids [a, b, c], clicking b gives index 1. If the id is not found,
     * indexOfFirst returns -1, which is raised to 0.
     */
    private fun onAwardItemClick(item: ActivityAwardInfo) {
        val artworks = activityAwardsAdapter.getArtworksForGroup(item)
        if (artworks.isNullOrEmpty()) return
        val artworksId = artworks.map { it.id }
        val currentIndex = artworks.indexOfFirst { it.id == item.awardArtwork?.id }.coerceAtLeast(0)
        ArtworkNavigator.openDetailForIds(
            coreActivity,
            artworksId,
            currentIndex,
            pageReferer = OtherCategory()
        )
    }

    /**
     * isLike is the current state, so true leads to an unlike and false to a like.
     */
    private fun onLikeClick(artworkId: String, isLike: Boolean) {
        if (isLike) {
            unlikeWork(artworkId)
        } else {
            likeWork(artworkId)
        }
    }

    private fun likeWork(artworkId: String) {
        // Each call starts a new observation tied to the view lifecycle, so it stops when the view
        // is destroyed.
        viewModel.likeWork(artworkId).observe(viewLifecycleOwner) { result ->
            handleLikeResult(result)
        }
    }

    private fun handleLikeResult(result: Resource<*>) {
        // Loading and success are ignored, and only failures show a toast.
        if (result.status == ResourceStatus.ERROR) {
            toast(result.message)
        }
    }

    private fun observeAwards() {
        viewModel.loadActivityAward().observe(viewLifecycleOwner) { result ->
            handleAwardsState(result)
        }
    }

    private fun handleAwardsState(result: Resource<ActivityAwardResp>) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                showLoadingBlocked()
            }

            ResourceStatus.SUCCESS -> {
                dismissLoading()
                with(viewBinding) {
                    // A non-empty msg replaces the content with the message panel. isInvisible
                    // keeps the content's layout space, and the award data is still bound
                    // underneath.
                    messageLayout.root.isVisible = !result.data?.msg.isNullOrEmpty()
                    awardsContent.isInvisible = !result.data?.msg.isNullOrEmpty()
                    messageLayout.messageText.text = result.data?.msg
                }
                bindAwardInfo(result.data)
            }

            ResourceStatus.ERROR -> {
                dismissLoading()
                toast(result.message)
                // On error the content is hidden and the message panel is shown. The message text is
                // filled in, with a fallback string when msg is empty.
                with(viewBinding) {
                    messageLayout.root.isVisible = true
                    awardsContent.isVisible = false
                    messageLayout.messageText.text =
                        if (TextUtils.isEmpty(result.data?.msg)) "请前往web端查看" else result.data?.msg
                }
            }
        }
    }

    private fun bindAwardInfo(data: ActivityAwardResp?) {
        data?.let {
            with(it.awardSpec) {
                // Up to three spec texts are shown, and any beyond three are ignored. With fewer
                // specs, the remaining views keep their previous text.
                if (data.awardSpec.isNotEmpty()) this[0].let { viewBinding.firstAwardSpec.text = it }
                if (data.awardSpec.size > 1) this[1].let { viewBinding.secondAwardSpec.text = it }
                if (data.awardSpec.size > 2) this[2].let { viewBinding.thirdAwardSpec.text = it }
            }
            // Null data binds nothing and leaves the list unchanged.
            activityAwardsAdapter.setAwards(data.awardWorkList)
        }

    }

    private fun unlikeWork(artworkId: String) {
        viewModel.unlikeWork(artworkId).observe(viewLifecycleOwner) { result ->
            handleUnlikeResult(result)
        }
    }

    private fun handleUnlikeResult(result: Resource<*>) {
        if (result.status == ResourceStatus.ERROR) {
            toast(result.message)
        }
    }

    private fun initView() {
        activityAwardsAdapter = ActivityAwardsAdapter(
            onClickItemListener = { onAwardItemClick(it) },
            onClickLikeListener = { artworkId: String, isLike: Boolean ->
                onLikeClick(
                    artworkId,
                    isLike
                )
            },
        )
        viewBinding.awardsList.adapter = activityAwardsAdapter
        viewBinding.awardsList.layoutManager = GridLayoutManager(coreActivity, 2).apply {
            // Span widths come from the adapter's row kinds, so the adapter must be assigned
            // before the grid lays out.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return activityAwardsAdapter.getSpanSize(position)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run first, because award results passed to handleAwardsState call
        // setAwards on the lateinit adapter.
        initView()
        observeAwards()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // viewBinding is assigned here, and every later handler reads it.
        viewBinding = ActivityAwardsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    companion object
}
