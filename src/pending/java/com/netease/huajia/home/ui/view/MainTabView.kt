/*
 * Bottom navigation bar with four selectable tabs and a publish button. The selected tab is held
 * in the currentTab LiveData, which is observed against the hosting activity's lifecycle. The
 * observer marks exactly one tab as selected and passes the choice to the listener. Clicks only
 * write that value, except that tapping the trades or discovery tab while it is already current
 * sends a MessageEvent instead.
 */
package com.netease.huajia.home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import coreui.CoreActivity
import databinding.BaseMessage
import event.MessageEvent
import navigation.MainTabs.MessageAdapter
import qp.c_2
import util.onClick

class MainTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) :
    RelativeLayout(context, attrs) {

    interface OnTabChangedListener {
        fun onTabSelected(tabType: MessageAdapter)
        fun onPublishClicked()
    }

    private val binding = BaseMessage.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    val currentTab = MutableLiveData<MessageAdapter>()

    init {
        // The context must be a CoreActivity; otherwise this cast throws during construction.
        currentTab.observe((context as CoreActivity),
            Observer {
                binding.bottomTradesTab.isSelected = it == MessageAdapter.TRADES
                binding.bottomDiscoveryTab.isSelected = it == MessageAdapter.DISCOVERY
                binding.bottomImTab.isSelected = it == MessageAdapter.IM
                binding.bottomMineTab.isSelected = it == MessageAdapter.MINE
                listener?.onTabSelected(it)
            })

        binding.bottomTradesTab.onClick {
            if (currentTab.value == MessageAdapter.TRADES) {
                // 再次点击当前页签时发送事件
                c_2.c().l(
                    MessageEvent(37)
                )
            } else {
                setCurrentTab(MessageAdapter.TRADES)
            }
        }
        binding.bottomDiscoveryTab.onClick(0L) {
            if (currentTab.value == MessageAdapter.DISCOVERY) {
                c_2.c().l(
                    MessageEvent(38)
                )
            } else {
                setCurrentTab(MessageAdapter.DISCOVERY)
            }
        }
        binding.publishLayout.onClick(0L) {
            listener?.onPublishClicked()
        }
        // The IM and mine tabs set the value even when it is already current; LiveData still
        // dispatches it, so onTabSelected fires again.
        binding.bottomImTab.onClick(0L) {
            setCurrentTab(MessageAdapter.IM)
        }
        binding.bottomMineTab.onClick(0L) {
            setCurrentTab(MessageAdapter.MINE)
        }
    }

    private var listener: OnTabChangedListener? = null

    fun setCurrentTab(tab: MessageAdapter) {
        // Must be called on the main thread, as LiveData.setValue requires. All visual updates
        // happen in the observer, not here.
        currentTab.value = tab
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener) {
        this.listener = listener
    }
}
