/*
 * Bottom bar of the main screen, with four tabs and a publish button. A tap only writes
 * currentTab; the observer then updates the selected state of all four tabs and notifies the
 * listener. Because of this, setCurrentTab called from code and a tap take the same path. The
 * context must be a BaseActivity, which serves as the lifecycle owner. Publish notifies the
 * listener without changing the tab.
 */
package com.netease.huajia.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import cm.onDebouncedClick
import fe.MainTabViewBinding
import ti.MainTabs
import app.ui.base.BaseActivity

class MainTabView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Public so other code can observe it; it has no value until first set, so no tab starts out
     * selected.
     */
    val currentTab = MutableLiveData<MainTabs.Tab>()
    private var onTabChangedListener: OnTabChangedListener? = null
    private val binding = MainTabViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Throws ClassCastException if the view is inflated with a context that is not a
        // BaseActivity.
        val activity = context as BaseActivity
        // Runs only while the activity is at least started; a value set earlier is delivered as
        // the latest one once it is.
        currentTab.observe(activity) { tab ->
            binding.bottomTradesTab.isSelected = tab == MainTabs.Tab.TRADES
            binding.bottomDiscoveryTab.isSelected = tab == MainTabs.Tab.DISCOVERY
            binding.bottomImTab.isSelected = tab == MainTabs.Tab.IM
            binding.bottomMineTab.isSelected = tab == MainTabs.Tab.MINE
            // Called on every set, including when the same tab is chosen again, since LiveData
            // notifies on each setValue.
            onTabChangedListener?.onTabSelected(tab)
        }
        binding.bottomTradesTab.onDebouncedClick {
            setCurrentTab(MainTabs.Tab.TRADES)
        }
        binding.bottomDiscoveryTab.onDebouncedClick(0L) {
            setCurrentTab(MainTabs.Tab.DISCOVERY)
        }
        binding.publishLayout.onDebouncedClick(0L) {
            onTabChangedListener?.onPublishClicked()
        }
        binding.bottomImTab.onDebouncedClick(0L) {
            setCurrentTab(MainTabs.Tab.IM)
        }
        binding.bottomMineTab.onDebouncedClick(0L) {
            setCurrentTab(MainTabs.Tab.MINE)
        }
    }

    fun setCurrentTab(tab: MainTabs.Tab) {
        currentTab.value = tab
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener) {
        // Only one listener is kept, and a new one replaces the old; the field is read at dispatch
        // time, so setting it after init still works.
        onTabChangedListener = listener
    }

    interface OnTabChangedListener {
        fun onTabSelected(tab: MainTabs.Tab)
        fun onPublishClicked()
    }
}
