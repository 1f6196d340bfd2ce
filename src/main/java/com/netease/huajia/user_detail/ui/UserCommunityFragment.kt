/*
 * Shows a user's community tabs as a Compose page backed by UserCommunityViewModel, inside a
 * ViewPager page. Arguments arrive as one parcelable under the "_arg" key, written by createArgs
 * and read lazily by args. Data loads lazily: refreshData runs the first time the page is
 * selected, and again on every page refresh. Once the view exists, bottom insets go to the view
 * model as a scroll offset. After layout, the height from the enclosing ViewPager's top to the
 * bottom of the screen is stored as the scroll index.
 */
package com.netease.huajia.user_detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.core.route.annotation.RouterFragment
import com.netease.huajia.user_detail.model.UserDetail
import user_detail.ui.UserCommunityPage
import coreui.CoreFragment
import home.ui.PageSwitcherAdapter
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.theme.AppTheme
import app.util2.InsetsUtils
import user_detail.vm.UserCommunityViewModel

@RouterFragment
class UserCommunityFragment : CoreFragment(), PageSwitcherAdapter.PageVisibilityListener {
    private val args: FragmentArg by lazy {
        // The !! throws if the fragment was created without the bundle from createArgs.
        arguments?.getParcelable<FragmentArg>("_arg")!!
    }

    private val viewModelStoreOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) { this }
    /**
     * Builds a ViewModelLazy by hand, scoped to this fragment's own store. When the owner has no
     * default factory, the factory falls back to this fragment's default and the creation extras
     * fall back to CreationExtras.Empty.
     */
    private val viewModel: UserCommunityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazy(
            UserCommunityViewModel::class,
            storeProducer = { viewModelStoreOwner.viewModelStore },
            factoryProducer = {
                (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: defaultViewModelProviderFactory
            },
            extrasProducer = {
                (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
        ).value
    }
    /**
     * Set by refreshData, so selecting the page loads data only the first time. onPageRefresh
     * ignores this flag.
     */
    private var refreshed = false

    override fun onSelectedChanged(on: Boolean) {
        if (on && (!refreshed)) {
            refreshData()
        }
    }

    override fun onPageRefresh() {
        refreshData()
    }

    private fun refreshData() {
        refreshed = true
        // While loadingDialog is true, a refresh is launched in the lifecycle scope instead of
        // initializing again from the arguments.
        if (viewModel.loadingDialog.value) {
            lifecycleScope.launch {
                viewModel.triggerRefresh()
            }
        } else {
            val tabs = arrayListOf<UserDetail.CommunityTab>()
            // A null tab list leaves tabs empty, and tabs with a null type are dropped. For
            // example, three tabs with one untyped give two tabs.
            args.communityTabs?.let {
                val filtered = it.filter {
                    it.type != null
                }
                tabs.addAll(filtered)
            }
            viewModel.initialize(args.userId, tabs)
        }
    }

    @Composable
    private fun composeContent() {
        AppTheme {
            composeBody()
        }
    }

    @Composable
    private fun composeBody() {
        UserCommunityPage(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(coreActivity).apply {
            setContent {
                composeContent()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InsetsUtils.observeInsets(view) { _, _, _, bottom ->
            viewModel.setScrollOffset(bottom)
        }
        // Before the first layout, or while a layout is pending, the ViewPager lookup waits for
        // the next layout change. The listener removes itself, so the lookup runs only once.
        if (!view.isLaidOut || view.isLayoutRequested) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    // Walk up the hierarchy to the enclosing ViewPager
                    var containerView = view.parent as? View
                    var viewPager: ViewPager? = null
                    while (containerView != null) {
                        if (containerView is ViewPager) {
                            viewPager = containerView
                            break
                        }
                        containerView = containerView.parent as? View
                    }
                    if (viewPager != null) {
                        // Uses the screen height minus the ViewPager's top within its parent. For
                        // example, 2400 minus 600 gives 1800. With no ViewPager ancestor, no index
                        // is set.
                        val scrollIndex = InsetsUtils.getScreenSize(coreActivity).height - viewPager.top
                        viewModel.setScrollIndex(scrollIndex)
                    }
                }
            })
        } else {
            // Walk up the hierarchy to the enclosing ViewPager
            var containerView = view.parent as? View
            var viewPager: ViewPager? = null
            while (containerView != null) {
                if (containerView is ViewPager) {
                    viewPager = containerView
                    break
                }
                containerView = containerView.parent as? View
            }
            if (viewPager != null) {
                val scrollIndex = InsetsUtils.getScreenSize(coreActivity).height - viewPager.top
                viewModel.setScrollIndex(scrollIndex)
            }
        }
    }

    companion object {
        /**
         * Packs the arguments under "_arg", the same key that args reads back.
         */
        fun createArgs(
            userId: String,
            nimAccount: String?,
            communityTabs: List<UserDetail.CommunityTab>?,
        ): Bundle {
            return Bundle().apply {
                putParcelable("_arg", FragmentArg(
                    userId,
                    nimAccount,
                    communityTabs
                ))
            }
        }

        @Parcelize
        private data class FragmentArg(
            val userId: String,
            val nimAccount: String?,
            val communityTabs: List<UserDetail.CommunityTab>?,
        ): ActivityArgs
    }
}
