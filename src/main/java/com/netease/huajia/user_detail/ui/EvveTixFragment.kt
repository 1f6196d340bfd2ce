/*
 * Shows an artist's schedule page as a tab in a page switcher, hosting a Compose page inside a
 * view-based scroll container. The artist id travels in the fragment's argument bundle, built by
 * createArgs, and is handed to the shared view model once the view exists. When the switcher asks
 * for a refresh, the schedule is loaded again through the same view model.
 */
package com.netease.huajia.user_detail.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import ui.base.BaseFragment
import user_detail.ui.EvveTixViewModel
import user_detail.ui.EvveTixPage
import androidx.lifecycle.lifecycleScope
import home.ui.PageSwitcherAdapter
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class EvveTixFragment : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {
    private val viewModel by viewModels<EvveTixViewModel>()
    /**
     * Read lazily on first use; it throws if the bundle was not built with createArgs, because the
     * parcelable must sit under "key_fragment_args".
     */
    private val args by lazy {
        requireArguments().getParcelable<EvveTixFragmentArg>("key_fragment_args")!!
    }

    companion object {
        @Parcelize
        data class EvveTixFragmentArg(val artistId: String) : Parcelable

        fun createArgs(artistId: String): Bundle = Bundle().apply {
            putParcelable("key_fragment_args", EvveTixFragmentArg(artistId = artistId))
        }
    }

    override fun onSelectedChanged(on: Boolean) {
    }

    override fun onPageRefresh() {
        // The fragment's lifecycleScope cancels this load if the fragment is destroyed before it
        // finishes.
        lifecycleScope.launch {
            viewModel.loadScheduleData(isInitialized = false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView is the only child of the NestedScrollView, so the whole page scrolls as
        // one unit.
        val scrollView = NestedScrollView(coreActivity)
        scrollView.addView(ComposeView(coreActivity).apply {
            setContent {
                EvveTixPage()
            }
        })
        return scrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on each view creation, so init sees the artist id again after the view is
        // rebuilt.
        viewModel.init(args.artistId)
    }
}
