/*
 * Runs a keyword search for artists. Enter or the search button calls performSearch, which hides
 * the keyboard, stores the keyword in both the view model and the adapter, then calls loadArtists
 * to fetch the first page. loadArtists observes a refreshing fetch and switches between the list
 * and an empty-state view. The adapter's load-more callback calls reloadArtists, which observes a
 * non-refreshing fetch and passes the results to setData. onCreate assigns viewModel before
 * setupViews, so the lateinit property is set before any callback can reach it.
 */
package com.netease.huajia.ui.artists.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.huajia.R
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.ui.info.detail.UserDetailActivity
import com.netease.huajia.ui.views.NoneView
import com.netease.huajia.ui.work.gallery.WorkGalleryActivity

import extension.showErrorToast

import textwatcher.MaxLengthTextWatcher

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

import artist.ArtistListAdapter
import search.vm.ArtistSearchViewModel

import profile.UserDetailPage

import app.ui.base.BaseActivity
import ui.MessageEvent

import util.EditTextUtils
import util.ViewUtils

import resource.ResultStatus

class ArtistSearchActivity : BaseActivity() {
    companion object Launcher {
        private const val PAGE_SIZE = 8

        fun start(activity: BaseActivity) {
            val intent = Intent(activity, ArtistSearchActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransitionIn()
        }
    }

    private val enabled: Boolean = true

    /**
     * Always returns true, because enabled is a constant val.
     */
    override fun enableSwipeBack(): Boolean {
        return enabled
    }

    private lateinit var viewModel: ArtistSearchViewModel
    private lateinit var artistListAdapter: ArtistListAdapter

    /**
     * The keyword is stored before loadArtists runs because loadArtists reads it back from the
     * view model to decide whether to fetch.
     */
    private fun performSearch() {
        EditTextUtils.hideKeyboard(findViewById<EditText>(R.id.searchContent))
        val keyword = findViewById<EditText>(R.id.searchContent).text.toString()
        viewModel.setKeyword(keyword)
        artistListAdapter.setKeyword(keyword)
        loadArtists()
    }

    private fun loadArtists() {
        // A blank keyword ends the search here, so the list and empty-state view keep whatever
        // they showed before.
        if (TextUtils.isEmpty(viewModel.keyword())) return
        // Each search subscribes anew to the result of a fetch with isRefresh = true, using this
        // activity as the lifecycle owner.
        viewModel.fetchArtists(isRefresh = true).observe(this@ArtistSearchActivity) {
            when (it.status) {
                ResultStatus.SUCCESS -> {
                    // A null or empty list hides the RecyclerView and shows the NoneView. Any
                    // other result makes the list visible, fills it and passes -1 to the NoneView.
                    if (it.data == null || it.data.isEmpty()) {
                        findViewById<NoneView>(R.id.noneView).show(4)
                        findViewById<RecyclerView>(R.id.artistList).visibility = View.GONE
                    } else {
                        findViewById<RecyclerView>(R.id.artistList).visibility = View.VISIBLE
                        val items = it.data.map {
                            ArtistListAdapter.Item(it)
                        }
                        artistListAdapter.setItems(items)
                        findViewById<NoneView>(R.id.noneView).show(-1)
                    }
                }
                // Only the first-page load shows the adapter's loading state. reloadArtists
                // ignores LOADING.
                ResultStatus.LOADING -> artistListAdapter.showLoading()
                ResultStatus.ERROR -> {
                    showErrorToast(it.message)
                }
                else -> {}
            }
        }
    }

    private fun reloadArtists() {
        // No keyword check is made here; the call depends on a keyword already set by
        // performSearch. An empty or null page is passed to setData as an empty list, and the
        // NoneView is left unchanged.
        viewModel.fetchArtists(isRefresh = false).observe(this@ArtistSearchActivity) {
            when (it.status) {
                ResultStatus.SUCCESS -> {
                    if (it.data.isNullOrEmpty()) {
                        artistListAdapter.setData(emptyList())
                    } else {
                        val data = it.data.map {
                            ArtistListAdapter.Item(it)
                        }
                        artistListAdapter.setData(data)
                    }
                }
                ResultStatus.ERROR -> showErrorToast(it.message)
                else -> {}
            }
        }
    }

    private fun setupViews() {
        // Tapping an artist opens its detail screen on the WORK tab. Tapping an artwork opens the
        // gallery with the tapped artwork's list, its index and its size. The banner, item and
        // empty callbacks do nothing, and load-more goes to reloadArtists.
        artistListAdapter = ArtistListAdapter(
            PAGE_SIZE, viewScope(), false, onArtistClick = {
                UserDetailActivity.start(this, uid = it, initialTab = UserDetailPage.Tab.WORK)
            }, onArtworkClick = { uid, data, index ->
                WorkGalleryActivity.start(1, null, this, data, index, data.size, false, 1, uid, true)
            }, onBannerClick = {}, onItemClick = {}, onEmptyClick = {}, onLoadMore = {
                reloadArtists()
            }
        )
        findViewById<RecyclerView>(R.id.artistList).apply {
            adapter = artistListAdapter
            layoutManager = LinearLayoutManager(this@ArtistSearchActivity)
        }
        EditTextUtils.showKeyboard(this, findViewById<EditText>(R.id.searchContent))
        // The list stays hidden until a search returns a non-empty result.
        findViewById<RecyclerView>(R.id.artistList).visibility = View.GONE
        findViewById<EditText>(R.id.searchContent).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                performSearch()
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it
            // normally.
            false
        }
        // The clear icon shows only while the field holds text. INVISIBLE keeps its layout space
        // when the field is empty.
        findViewById<EditText>(R.id.searchContent).addTextChangedListener(MaxLengthTextWatcher {
            if (it.isEmpty()) {
                findViewById<ImageView>(R.id.clear).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.clear).visibility = View.VISIBLE
            }
        })
        ViewUtils.onClick(findViewById<ImageView>(R.id.clear), 0L) {
            findViewById<EditText>(R.id.searchContent).text.clear()
        }
        ViewUtils.onClick(findViewById<RelativeLayout>(R.id.back)) {
            onBackPressed()
        }
        ViewUtils.onClick(findViewById<TextView>(R.id.search)) {
            performSearch()
        }
        // Tapping the background container dismisses the keyboard.
        ViewUtils.onClick(findViewById<LinearLayout>(R.id.container)) {
            EditTextUtils.hideKeyboard(findViewById<EditText>(R.id.searchContent))
        }
    }

    override fun finish() {
        super.finish()
        // Resources are released only after super.finish() has run.
        this.releaseResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_search)
        viewModel = obtainViewModel(ArtistSearchViewModel::class.java)
        setupViews()
    }

    /**
     * MAIN delivers the event on the UI thread, so the adapter can update its views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: MessageEvent) {
        // Events of type 4 carry an Artwork payload
        if (event.type == 4) {
            artistListAdapter.updateArtwork(event.payload as Artwork)
        }
    }
}
