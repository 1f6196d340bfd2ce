/*
 * Shows a scrolling list of feed items of one type, chosen by the feed_type extra that the
 * companion's open methods set. onCreate reads that type and binds the adapter, title, back button
 * and pull-to-refresh. Only then does it call setupListing, which builds the Listing and observes
 * its pages, state and empty flag. Loaded pages go to the adapter, and state changes stop the
 * refresh spinner. An empty project list updates the refresh layout and the NoneView.
 */
package com.netease.huajia.ui.chat.syschat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ce.HostActivity
import cm.ListingState
import cm.ListingStatus
import cm.setDebouncedClick
import cm.setSwipeEnabled
import com.netease.huajia.R
import com.netease.huajia.model.Feed
import com.netease.huajia.ui.views.NoneView
import com.netease.huajia.ui.views.PullRefreshLayout
import g3.FeedPage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import lj.FeedAdapter
import lj.FeedViewModel
import org.greenrobot.eventbus.ThreadMode
import vb.Listing
import vb.Navigator
import zi.ActivityEvent
import app.ui.base.BaseActivity

class FeedListActivity : BaseActivity() {
    private lateinit var viewModel: FeedViewModel
    private lateinit var feedAdapter: FeedAdapter
    private lateinit var listing: Listing<Feed>

    private var feedType = ""

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Caches only views that were found; an id that returns null is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Id of the first item in the last page delivered; null until the first non-empty page.
     */
    private var lastFeedId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_system)
        viewModel = obtainViewModel(FeedViewModel::class.java)

        // The activity needs a feed_type extra; without it this throws before any view is set up.
        feedType = intent.getStringExtra("feed_type")!!

        // A tapped feed opens the URL of its first action, or an empty string when it has no
        // actions.
        feedAdapter = FeedAdapter { feed ->
            Navigator.openUrl(this@FeedListActivity, feed.actions?.firstOrNull()?.url ?: "")
        }

        findViewCached(R.id.msgList)!!.let {
            it as RecyclerView
            it.adapter = feedAdapter
            it.layoutManager = LinearLayoutManager(this)
        }

        (findViewCached(R.id.chatTitle) as TextView).let {
            // Any type other than the three known ones leaves the title blank.
            it.text = when (feedType) {
                "invite" -> {
                    getString(R.string.app__invited)
                }

                "project" -> {
                    getString(R.string.project_msg)
                }

                "inmail" -> {
                    getString(R.string.sysMail)
                }

                else -> {
                    ""
                }
            }
        }

        findViewCached(R.id.back)!!.let {
            it as RelativeLayout
            it.setDebouncedClick {
                onBackPressed()
            }
        }

        (findViewCached(R.id.refresh) as PullRefreshLayout).setRefreshCallback {
            // The callback reads listing only when the user pulls, by which time setupListing has
            // assigned it.
            listing.refresh()
        }

        setupListing()
    }

    private class ScrollToTopRunnable(private val activity: FeedListActivity) : Runnable {
        override fun run() {
            (activity.findViewCached(R.id.msgList) as RecyclerView).q1(0)
        }
    }

    private fun setupListing() {
        listing = viewModel.createListing(feedType).also {
            it.pages.observe(this@FeedListActivity, ::onFeedsLoaded)
            it.state.observe(this@FeedListActivity, ::onListingStateChanged)
            it.isEmpty.observe(this@FeedListActivity, ::onEmptyStateChanged)
            // The first load starts only after all three observers are registered.
            it.refresh()
        }
    }

    private fun onFeedsLoaded(feeds: FeedPage) {
        EventBus.getDefault().l(
            ActivityEvent(
                2
            )
        )
        feedAdapter.submitList(feeds)

        // The delayed runnable is posted only when the first item's id changes. A first page
        // headed by id 10 posts it and sets lastFeedId to 10. A later page still headed by 10
        // posts nothing, and a refresh headed by 12 posts again.
        if (feeds.isNotEmpty() && feeds[0] != null) {
            if (feeds[0]?.id != lastFeedId) {
                lastFeedId = feeds[0]?.id
                val helper =
                    findViewCached(R.id.msgList) as RecyclerView
                helper.postDelayed(
                    ScrollToTopRunnable(
                        this
                    ), 50
                )
            }
        }
    }

    private fun onListingStateChanged(state: ListingState) {
        // Any status except LOADING ends the refresh spinner, so FAILED both retries through the
        // adapter and stops it.
        if (state.status == ListingStatus.FAILED) {
            feedAdapter.retry()
        }
        (findViewCached(R.id.refresh) as PullRefreshLayout)
            .run {
                if (state.status != ListingStatus.LOADING) {
                    stopRefreshing()
                }
            }
    }

    private fun onEmptyStateChanged(empty: Boolean) {
        // Only an empty project feed changes these views; a later non-empty result does not undo
        // it.
        if (empty && feedType == "project") {
            (findViewCached(R.id.refresh) as PullRefreshLayout).setSwipeEnabled()
            (findViewCached(R.id.noneView) as NoneView).setType(3)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: ActivityEvent) {
        // Events of type 6 close the activity; every other type is ignored.
        when (event.type) {
            6 -> {
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        onFinishing()
    }

    companion object {
        /**
         * openProject and openInmail also call onOpened on the caller when it is a BaseActivity;
         * openInvite only starts the activity.
         */
        fun openProject(activity: HostActivity) {
            activity.startActivity(Intent(activity, FeedListActivity::class.java).apply {
                putExtra("feed_type", "project")
            })
            if (activity is BaseActivity) activity.onOpened()
        }

        fun openInvite(activity: HostActivity) {
            activity.startActivity(Intent(activity, FeedListActivity::class.java).apply {
                putExtra("feed_type", "invite")
            })
        }

        fun openInmail(activity: HostActivity) {
            activity.startActivity(Intent(activity, FeedListActivity::class.java).apply {
                putExtra("feed_type", "inmail")
            })
            if (activity is BaseActivity) activity.onOpened()
        }
    }
}
