/*
 * Fragment that shows an activity's artworks in a two-column grid with sort toggles for newest and
 * most liked. The sort lives in sortLiveData on the activity-scoped ActivitiesViewModel. Its
 * observer selects the matching toggle and reloads the first page, so every sort change, including
 * the first default, goes through that one path. Results from loadActivityWorks replace the list
 * on the first page and are appended on later pages. Like taps from the adapter go to likeWork or
 * unlikeWork, and their errors are shown as toasts.
 */
package ui.activityworks

import activities.ActivitiesViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.route.ArtworkNavigator
import app.category.OtherCategory
import app.ui.base.BaseFragment
import app.ui.binding.ActivityWorksBinding
import resource.ResourceStatus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.event.CommonEvent
import ui.util.setOnDebouncedClick as onSingleClick

class ActivityWorksFragment : BaseFragment() {
    private lateinit var viewBinding: ActivityWorksBinding
    /**
     * activityViewModels scopes this to the host activity, so the chosen sort is shared with
     * whatever else uses that activity's ActivitiesViewModel.
     */
    private val viewModel: ActivitiesViewModel by activityViewModels()
    private lateinit var activityWorksAdapter: ActivityWorksAdapter

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ActivityWorksBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The default sort is set only when none exists, so an existing value is kept. Either way,
        // the observer registered in initView delivers the value and triggers the first load.
        initView()
        if (viewModel.sortLiveData.value == null) {
            viewModel.sortLiveData.value = "add_time"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Reloads the first page when an event of type 19 arrives. The subscription delivers it on
        // the main thread.
        if (event.type == 19) {
            loadFirstPage()
        }
    }

    override val isEventBusEnabled: Boolean = true

    private fun initView() {
        // Both toggles are cleared first, then only the matching one is selected. A sort value
        // other than the two handled here leaves both unselected and loads nothing.
        viewModel.sortLiveData.observe(viewLifecycleOwner) { sort ->
            viewBinding.sortNew.isSelected = false
            viewBinding.sortHot.isSelected = false

            when (sort) {
                "add_time" -> {
                    viewBinding.sortNew.isSelected = true
                    loadFirstPage()
                }

                "like_count" -> {
                    viewBinding.sortHot.isSelected = true
                    loadFirstPage()
                }
            }
        }
        // The click lambdas refer to activityWorksAdapter before it is assigned. This works
        // because they run only after construction finishes.
        activityWorksAdapter = ActivityWorksAdapter(
            pageSize = 20,
            onClickItemListener = { index, _ ->
                ArtworkNavigator.openDetailForIds(
                    context = coreActivity,
                    artworkIds = activityWorksAdapter.items.map { it.artwork.id },
                    initialIndex = index,
                    pageReferer = OtherCategory(),
                )
            },
            onClickLikeListener = { workId, isLiked ->
                if (isLiked) {
                    // isLiked is the state before the adapter's local toggle, so true means the
                    // work was liked and is now being unliked.
                    removeLike(workId)
                } else {
                    addLike(workId)
                }
            },
            onLoadMore = { loadNextPage() }
        )
        viewBinding.recyclerView.adapter = activityWorksAdapter
        // The grid has two spans. Items fill one span each, giving two columns, while footer and
        // placeholder rows use both.
        val layoutManager = GridLayoutManager(coreActivity, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // view type 1 takes one column, every other row spans the full width
            override fun getSpanSize(position: Int): Int {
                return if (activityWorksAdapter.getItemViewType(position) == 1)
                    1
                else
                    2
            }
        }
        viewBinding.recyclerView.layoutManager = layoutManager

        // Clicks only set the sort value. Selection and loading happen in the observer, and
        // setting the same value again still notifies it, so tapping the active sort reloads the
        // list.
        viewBinding.sortNew.onSingleClick {
            viewModel.sortLiveData.value = "add_time"
        }
        viewBinding.sortHot.onSingleClick {
            viewModel.sortLiveData.value = "like_count"
        }

    }

    private fun addLike(workId: String) {
        // Each tap starts a new request whose LiveData is observed until this view's lifecycle
        // ends. Only errors are reported, and the adapter's optimistic change stays as it is.
        viewModel.likeWork(workId).observe(viewLifecycleOwner) { res ->
            if (res.status == ResourceStatus.ERROR)
                toast(res.message)
        }
    }

    private fun removeLike(workId: String) {
        viewModel.unlikeWork(workId).observe(viewLifecycleOwner) { res ->
            if (res.status == ResourceStatus.ERROR)
                toast(res.message)
        }
    }

    private fun loadFirstPage() {
        viewModel.loadActivityWorks(true).observe(viewLifecycleOwner) { res ->
            when (res.status) {
                ResourceStatus.LOADING -> {
                    // A blocking loading indicator covers the screen while the first page loads,
                    // and the SUCCESS and ERROR branches dismiss it.
                    showLoadingBlocked()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    val response = res.data
                    // A non-empty msg shows the message panel and hides the list. A null or empty
                    // msg does the reverse. The items are replaced in both cases.
                    viewBinding.messageBinding.root.isVisible =
                        !response?.msg.isNullOrEmpty()
                    viewBinding.recyclerView.isVisible =
                        response?.msg.isNullOrEmpty()

                    viewBinding.messageBinding.messageText.text = response?.msg

                    // Null data or null artworks become an empty list, so a failed or empty first
                    // page still clears the previous results.
                    val items = response?.artworks?.map { ActivityWorksAdapter.ActivityWorkInfo(it) } ?: emptyList()
                    activityWorksAdapter.setItems(items)
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                }
            }
        }
    }

    private fun loadNextPage() {
        // Only a successful next-page load changes the list. The LOADING and ERROR states are
        // ignored here.
        viewModel.loadActivityWorks(false).observe(viewLifecycleOwner) { res ->
            when (res.status) {
                ResourceStatus.LOADING -> {

                }

                ResourceStatus.SUCCESS -> {
                    val response = res.data
                    val items = response?.artworks?.map { ActivityWorksAdapter.ActivityWorkInfo(it) } ?: emptyList()
                    // Unlike loadFirstPage, this appends to the existing items rather than
                    // replacing them.
                    activityWorksAdapter.appendItems(items)
                }

                ResourceStatus.ERROR -> {

                }
            }
        }
    }
}
