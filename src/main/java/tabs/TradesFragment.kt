package tabs

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.event.CommonEvent
import app.home.discovery.TabPagerAdapter
import app.nav.ActivityArgs
import app.telrivio.HomeTabEvent
import app.telrivio.TelriVioViewModel
import app.trade.ProductTabType
import app.ui.base.ChangeTabOfHomePageEventData
import com.netease.huajia.composable_app.layout.AppCompatTabs
import coreui.CoreFragment
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home trades tab: the tab row of [TelriVioViewModel.tabs] over a pager of their pages
 * ([TabPagerAdapter]). The pages share the activity's [TelriVioViewModel].
 */
class TradesFragment : CoreFragment() {

    companion object {
        fun createArguments(initTab: ProductTabType?, initSecondaryTabId: String?): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("_arg", TradesFragmentArgs(initTab, initSecondaryTabId))
            return bundle
        }
    }

    data class TradesFragmentArgs(val initTab: ProductTabType?, val initSecondaryTabId: String?) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(initTab?.name)
            dest.writeString(initSecondaryTabId)
        }

        companion object CREATOR : Parcelable.Creator<TradesFragmentArgs> {
            override fun createFromParcel(parcel: Parcel): TradesFragmentArgs =
                TradesFragmentArgs(parcel.readString()?.let { ProductTabType.valueOf(it) }, parcel.readString())

            override fun newArray(size: Int): Array<TradesFragmentArgs?> = arrayOfNulls(size)
        }
    }

    private val viewModel by activityViewModels<TelriVioViewModel>()
    private lateinit var tabBar: AppCompatTabs
    private lateinit var viewPager: ViewPager2

    private val args: TradesFragmentArgs? by lazy { arguments?.getParcelable("_arg") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        tabBar = AppCompatTabs(context)
        viewPager = ViewPager2(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(viewPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = viewModel.tabs
        // The tab from the arguments is used only when the tab list has it; otherwise the view
        // model's selection stays.
        args?.initTab?.takeIf { initTab -> tabs.any { it.id == initTab.id } }?.let { viewModel.setInitialTab(it) }
        val initIndex = tabs.indexOfFirst { it.id == viewModel.selectedTab.value?.id }.coerceAtLeast(0)

        tabBar.setTabs(tabs)
        tabBar.selectedTab.value = tabs.getOrNull(initIndex)
        tabBar.onTabClick.value = { tab -> viewPager.currentItem = tabs.indexOf(tab) }

        viewPager.adapter = TabPagerAdapter(this, tabs)
        viewPager.setCurrentItem(initIndex, false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tab = tabs.getOrNull(position) ?: return
                tabBar.selectedTab.value = tab
                ProductTabType.values().firstOrNull { it.id == tab.id }?.let { viewModel.selectedTab.value = it }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tradeEvents.collect { event ->
                when (event) {
                    is HomeTabEvent.SelectTabEvent -> {
                        val index = tabs.indexOfFirst { it.id == event.telriVioTab.id }
                        if (index != -1) {
                            viewPager.setCurrentItem(index, false)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Type 6 asks the trades tab to show one of its pages (ChangeTabOfHomePageEventData's primary
     * id names the page); unknown ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        if (event.type != 6) return
        val data = event.data as? ChangeTabOfHomePageEventData ?: return
        val tab = ProductTabType.values().firstOrNull { it.id == data.primaryTabId } ?: return
        lifecycleScope.launch {
            viewModel.sendSelectTab(tab)
        }
    }
}
