/*
 * Shows an employer two lists of artists for one project: recommended artists and the full,
 * filterable list. The `category` LiveData holds which tab is active, and its observer calls
 * updateCategoryTabs. That method switches which views are visible and subscribes to the matching
 * list in EmployerStationViewModel. The view model must get the project id before setupViews runs.
 * EventBus messages and the adapters' callbacks feed filter changes and tab refreshes back through
 * the same updateCategoryTabs path.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import artistlist.ArtistListItem
import app.ui.base.BaseActivity
import base.MessageEvent
import base.ProjectPayload
import com.netease.huajia.artists.ArtistInfoForList
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.ui.artists.filter.ArtistFilterActivity
import core.CommonActivity
import databinding.EmployerStationInviteArtistBinding
import navigation.Navigators
import options.PreviewOptions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import preview.ArtworkPreview
import resource.Resource
import resource.ResourceStatus
import station.EmployerStationViewModel
import station.TotalArtistAdapter
import views.setOnSingleClick

class EmployerStationInviteArtistActivity : BaseActivity() {

    private lateinit var viewBinding: EmployerStationInviteArtistBinding
    private lateinit var viewModelEmployerStation: EmployerStationViewModel
    private lateinit var employerStationRecommendArtistAdapter: EmployerStationRecommendArtistAdapter
    private lateinit var employerStationTotalArtistAdapter: TotalArtistAdapter
    /**
     * Holds the active tab and starts on Category_Recommend. The observer set up in setupViews
     * turns changes here into tab and list updates.
     */
    private val category = MutableLiveData<Int>().apply {
        q(Category_Recommend)
    }

    companion object {
        /**
         * Does nothing when `id` is null. This keeps the non-null assertion on "project_id" in
         * onCreate from failing for launches made through this method.
         */
        fun start(activity: CommonActivity, id: String?) {
            if (id != null) {
                val intent = Intent(activity, EmployerStationInviteArtistActivity::class.java)
                intent.putExtra("project_id", id)
                activity.startActivity(intent)
            }
        }

        /**
         * updateCategoryTabs recognises only these two values; null or any other number leaves the
         * screen unchanged.
         */
        private const val Category_Recommend = 1
        private const val Category_Total = 2
    }

    override fun enabled(): Boolean = true

    override fun finish() {
        super.finish()
        finishCleanup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = EmployerStationInviteArtistBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewModelEmployerStation = obtainViewModel(EmployerStationViewModel::class.java)
        // The id is set before setupViews, because the category observer registered there asks
        // this view model for lists. The `!!` throws if the activity starts without the
        // "project_id" extra.
        viewModelEmployerStation.setProjectId(intent.getStringExtra("project_id")!!)

        setupViews()
    }

    /**
     * Acts only on message types 3, 14, 4 and 16; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: MessageEvent) {
        when (event.type) {
            3 -> {
                // A null payload is ignored. Otherwise the filter is stored, and the filter button
                // is selected only when a filter is present. The current tab is then rebuilt, so
                // the view model is asked again for its list.
                val payload = event.data as ProjectPayload?
                if (payload != null) {
                    viewModelEmployerStation.setFilter(payload.filter)
                    viewBinding.filter.isSelected = payload.filter != null
                    updateCategoryTabs(category.value)
                }
            }

            14 -> {
                category.q(Category_Total)
            }

            // Types 4 and 16 rebuild the current tab without touching the filter.
            4 -> {
                updateCategoryTabs(category.value)
            }

            16 -> {
                updateCategoryTabs(category.value)
            }
        }
    }

    private fun setupViews() {
        // The artist uid passed to onClickArtwork is not used; only the works and the tapped index
        // reach the preview.
        employerStationRecommendArtistAdapter = EmployerStationRecommendArtistAdapter(
            onClickArtist = { openWork(it) },
            onClickArtwork = { uid, works, position ->
                previewArtworks(works, position)
            },
            onClickTotalList = { category.q(Category_Total) }
        )
        viewBinding.recommendList.adapter = employerStationRecommendArtistAdapter
        viewBinding.recommendList.layoutManager = LinearLayoutManager(this)

        // The full-list adapter allows at most 20 selections. onReset clears the filter, deselects
        // the button and rebuilds the tab. onTryAgain appends results through loadTotalArtists
        // instead of replacing them.
        employerStationTotalArtistAdapter = TotalArtistAdapter(
            maxSelection = 20,
            onClickArtist = { id -> openWork(id) },
            onClickArtwork = { _, works, position -> previewArtworks(works, position) },
            onReset = {
                viewModelEmployerStation.setFilter(null)
                viewBinding.filter.isSelected = false
                updateCategoryTabs(category.value)
            },
            onTryAgain = { loadTotalArtists() }
        )
        viewBinding.totalList.adapter = employerStationTotalArtistAdapter
        viewBinding.totalList.layoutManager = LinearLayoutManager(this)

        // Passes the current filter's tagId, or null when no filter is set, together with an empty
        // list and false.
        viewBinding.filter.setOnSingleClick {
            ArtistFilterActivity.launch(
                Navigators.from(this),
                viewModelEmployerStation.getFilter()?.tagId,
                emptyList(),
                false
            )
        }

        viewBinding.back.setOnSingleClick {
            onBackPressed()
        }

        // Each tab button acts only when the other tab is active, so tapping the tab already shown
        // does nothing.
        viewBinding.recommendArtist.setOnSingleClick {
            if (category.value == Category_Total) {
                category.q(Category_Recommend)
            }
        }

        viewBinding.totalArtist.setOnSingleClick {
            if (category.value == Category_Recommend) {
                category.q(Category_Total)
            }
        }

        // The observer is tied to this activity's lifecycle, and each category value is passed
        // straight to updateCategoryTabs.
        category.observe(this) {
            updateCategoryTabs(it)
        }
    }

    /**
     * For example, c = 2 hides the recommended list, shows the full list and the filter button,
     * and subscribes to the filtered artists. c = 1 does the reverse, and the filter button is
     * hidden on the recommended tab.
     */
    private fun updateCategoryTabs(c: Int?) {
        if (c == Category_Recommend) {
            viewBinding.recommendArtist.isSelected = true
            viewBinding.totalArtist.isSelected = false
            viewBinding.recommendList.visibility = View.VISIBLE
            viewBinding.totalList.visibility = View.GONE
            viewBinding.filter.visibility = View.GONE
            observeRecommendArtists()
        } else if (c == Category_Total) {
            viewBinding.recommendArtist.isSelected = false
            viewBinding.totalArtist.isSelected = true
            viewBinding.recommendList.visibility = View.GONE
            viewBinding.totalList.visibility = View.VISIBLE
            viewBinding.filter.visibility = View.VISIBLE
            observeFilteredArtists()
        }
    }

    private fun observeRecommendArtists() {
        viewModelEmployerStation.recommendArtists().observe(this) { onRecommendArtistsChanged(it) }
    }

    /**
     * On success, each artist is wrapped in ArtistItem, and null data becomes an empty list. The
     * empty state and the entry into the full list are both shown only when there are no results:
     * 0 artists shows both, and 5 artists hides both.
     */
    private fun onRecommendArtistsChanged(resource: Resource<List<EmployerStationArtist>?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                employerStationRecommendArtistAdapter.setItems(resource.data?.map { EmployerStationRecommendArtistAdapter.ArtistItem(it) }
                    ?: emptyList())
                employerStationRecommendArtistAdapter.setEmptyVisible(resource.data.isNullOrEmpty())
                employerStationRecommendArtistAdapter.setTotalEntryVisible(resource.data.isNullOrEmpty())
            }

            ResourceStatus.ERROR -> {
                hideLoading()
                showToast(resource.message)
            }

            else -> {
            }
        }
    }

    /**
     * Requests filteredArtists(false) and appends the results to the current list.
     * observeFilteredArtists passes true and replaces the list instead.
     */
    private fun loadTotalArtists() {
        viewModelEmployerStation.filteredArtists(false).observe(this) { onTotalArtistsChanged(it) }
    }

    /**
     * Shows no loading indicator. Null or empty data still calls appendItems, with an empty list,
     * so the adapter receives a result every time.
     */
    private fun onTotalArtistsChanged(resource: Resource<List<ArtistInfoForList>?>) {
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val data = resource.data
                if (data.isNullOrEmpty()) {
                    employerStationTotalArtistAdapter.appendItems(emptyList())
                } else {
                    employerStationTotalArtistAdapter.appendItems(
                        data.map { ArtistListItem.Artist(it) }
                    )
                }
            }

            ResourceStatus.ERROR -> {
                showToast(resource.message)
            }

            else -> {
                // do nothing
            }
        }
    }

    private fun observeFilteredArtists() {
        viewModelEmployerStation.filteredArtists(true).observe(this) { onFilteredArtistsChanged(it) }
    }

    /**
     * The whole list is replaced on success, with null data clearing it. On error, the toast is
     * shown before the loading indicator is hidden.
     */
    private fun onFilteredArtistsChanged(resource: Resource<List<ArtistInfoForList>?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                employerStationTotalArtistAdapter.replaceItems(resource.data?.map {
                    ArtistListItem.Artist(it)
                } ?: emptyList())
            }

            ResourceStatus.ERROR -> {
                showToast(resource.message)
                hideLoading()
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Opens the artist's user page on the OTHER tab, with WORK as the source.
     */
    private fun openWork(artistId: String) {
        UserDetailRouter.route(
            this,
            UserDetailRouter.Tab.OTHER,
            artistId = artistId,
            source = UserDetailRouter.Source.WORK
        )
    }

    /**
     * Only each artwork's url goes to the preview. map keeps the order, so `position` points to
     * the same artwork in `list` as in `works`.
     */
    private fun previewArtworks(works: List<Artwork>, position: Int) {
        val list = works.map { it.url }
        ArtworkPreview.show(
            hostActivity(), list, position,
            PreviewOptions.of(PreviewOptions.create())
        )
    }

}
