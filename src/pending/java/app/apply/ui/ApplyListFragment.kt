/*
 * Lists the artists held in the page state of the activity-shared ProjectDetailViewModel and opens
 * an artist's user detail page on the WORK tab when tapped. onCreateView inflates the binding, and
 * onActivityCreated then builds the adapter, fills it once from the current page state, and wires
 * the back button. The list is a snapshot and does not observe later state changes.
 */
package app.apply.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentApplyListBinding
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import com.netease.huajia.route.UserDetailRouter
import projectdetail.ProjectDetailViewModel
import ui.util.clickThrottled

class ApplyListFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, which runs before onActivityCreated reads it.
     */
    private lateinit var viewBinding: FragmentApplyListBinding
    private lateinit var applyListAdapter: ApplyArtistAdapter

    /**
     * activityViewModels gives the same instance the hosting activity and its other fragments use.
     */
    private val viewModel: ProjectDetailViewModel by activityViewModels()

    companion object {
        fun newInstance(): ApplyListFragment {
            return ApplyListFragment()
        }
    }

    /**
     * Requires coreActivity to be a BaseActivity, otherwise the cast throws.
     */
    private fun navigateBack() {
        (coreActivity as BaseActivity).onBackPressed()
    }

    private fun openUserDetail(userId: String) {
        UserDetailRouter.openUserDetail(
            coreActivity,
            UserDetailRouter.FromPage.OTHER,
            uid = userId,
            childPage = UserDetailRouter.ChildPage.WORK,
        )
    }

    private fun emptyAction() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A page size of Int.MAX_VALUE and a no-op onLoadMore mean the whole list arrives in the
        // single setItems call below.
        applyListAdapter = ApplyArtistAdapter(Int.MAX_VALUE, onItemClick = {userId ->
            openUserDetail(userId)
        }, onLoadMore = {
            emptyAction()
        })
        viewBinding.recyclerView.let {
            it.adapter = applyListAdapter
            it.layoutManager = LinearLayoutManager(coreActivity)
        }
        // Reads pageState only once. If the state, or its artists, is null, setItems is skipped
        // and the list stays empty.
        viewModel.pageState.value?.artists?.map {
            ApplyArtistAdapter.ApplyArtistItem(it)
        }?.let {
            applyListAdapter.setItems(it)
        }
        viewBinding.back.clickThrottled {
            navigateBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentApplyListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }
}
