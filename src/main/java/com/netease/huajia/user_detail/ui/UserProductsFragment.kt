/*
 * Shows one user's products, for an optional category, as a Compose page inside a ViewPager tab,
 * and loads data only once the tab is first selected or refreshed. Arguments travel as a
 * parcelable FragmentArg under the "_arg" key; newArgs writes it and args reads it lazily, so the
 * fragment must be created with newArgs. Once the view exists, the fragment stores the bottom
 * inset and the space below the enclosing ViewPager's top in the view model, waiting for layout
 * first if needed.
 */
package com.netease.huajia.user_detail.ui

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.products.model.ProductType
import coreui.CoreFragment
import home.ui.PageSwitcherAdapter
import app.nav.ActivityArgs
import user_detail.ui.UserProductsPage
import app.theme.AppTheme
import app.util2.InsetsUtils
import user_detail.vm.UserProductsViewModel

class UserProductsFragment : CoreFragment(), PageSwitcherAdapter.PageVisibilityListener {
    /**
     * Set by loadProducts so that setup runs once; after that, refreshes go to refreshPageData
     * instead.
     */
    private var isLoaded = false
    private val viewModel by viewModels<UserProductsViewModel>()
    private val args by lazy { parseArgs() }


    private fun parseArgs(): FragmentArg {
        // The !! throws if the arguments lack the "_arg" entry that newArgs writes.
        return arguments?.getParcelable("_arg")!!
    }

    private fun loadProducts() {
        isLoaded = true
        viewModel.setup(args.userId, args.category)
    }

    private fun updateBottomInset(left: Int, top: Int, right: Int, bottom: Int) {
        // Only the bottom inset is kept; left, top and right are ignored.
        viewModel.pageSize = bottom
    }

    @Composable
    private fun composeContent() {
        AppTheme {
            UserProductsPage(viewModel = viewModel)
        }
    }

    override fun onSelectedChanged(on: Boolean) {
        // Copies tab selection into the view model's refreshing flag on every change, before any
        // load.
        viewModel.refreshing.value = on
        // Lazy loading: a tab that is not selected, or one already loaded, does nothing here.
        if (on && !isLoaded) {
            loadProducts()
        }
    }

    override fun onPageRefresh() {
        if (!isLoaded) {
            loadProducts()
        } else {
            viewModel.refreshPageData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(coreActivity)
        view.setContent { composeContent() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InsetsUtils.observeInsets(view, ::updateBottomInset)
        // If layout is done and none is pending, the parents' positions are final, so the value is
        // computed now and no listener is added.
        if (view.isLaidOut && !view.isLayoutRequested()) {
            var p = view.parent
            // Climbs the parents until it reaches a ViewPager or the first parent that is not a
            // View, so p may end as something other than a pager.
            while (p !is ViewPager && p is View) {
                p = p.parent
            }
            if (p is ViewPager) {
                // Screen height minus the pager's top within its own parent; for example, a height
                // of 2400 and a top of 200 give 2200.
                viewModel.pageIndex =
                    InsetsUtils.getScreenSize(coreActivity).height - p.top

            }
            return
        }
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first so that the measurement runs only on the first layout.
                v.removeOnLayoutChangeListener(this)
                var p = view.parent
                while (p !is ViewPager && p is View) {
                    p = p.parent
                }
                if (p is ViewPager) {
                    viewModel.pageIndex =
                        InsetsUtils.getScreenSize(coreActivity).height - p.top

                }
            }
        })
    }

    companion object {
        fun newArgs(userId: String, category: ProductType?): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("_arg", FragmentArg(userId, category))
            return bundle
        }

        private data class FragmentArg(val userId: String, val category: ProductType?) :
            ActivityArgs {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The write order must match the read order in createFromParcel: userId, then
                // category.
                dest.writeString(userId)
                dest.writeParcelable(category, flags)
            }

            companion object CREATOR : Parcelable.Creator<FragmentArg> {
                override fun createFromParcel(source: Parcel): FragmentArg {
                    val userId = source.readString()!!
                    val category = source.readParcelable<ProductType>(
                        FragmentArg::class.java.classLoader
                    )
                    return FragmentArg(userId, category)
                }

                override fun newArray(size: Int): Array<FragmentArg?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }
}
