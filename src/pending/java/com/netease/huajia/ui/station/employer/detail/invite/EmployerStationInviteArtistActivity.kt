/*
 * Shows two artist lists for one project, a recommended list and a full list, and lets the user
 * switch between them with tabs. The activity holds the selected tab in a LiveData and shows or
 * hides each list, then asks its view model for that tab's data. Both lists and the filter, back
 * and tab buttons are wired to listener objects that receive the activity. EventBus events
 * delivered on the main thread switch tabs, reload the visible list, store filter choices in the
 * view model or open the filter screen with the current choices.
 */
package com.netease.huajia.ui.station.employer.detail.invite

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import com.netease.huajia.model.TagFilter
import com.netease.huajia.ui.artists.filter.ArtistFilterActivity
import app.ui.base.BaseActivity
import app.event.CommonEvent
import com.netease.huajia.ui.base.FilterTagResult
import com.netease.huajia.ui.station.employer.detail.artistlist.EmployerStationRecommendArtistAdapter
import com.netease.huajia.ui.station.employer.detail.artistlist.EmployerStationTotalArtistAdater
import com.netease.huajia.util.AppLogger
import com.netease.huajia.util.onViewClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmployerStationInviteArtistActivity : BaseActivity() {

    companion object {
        const val EXTRA_KEY_PROJECT_ID = "project_id"

        const val TAB_RECOMMEND = 1
        const val TAB_TOTAL = 2

        /**
         * With a null project id nothing happens: no screen is opened and the caller stays open.
         */
        fun start(activity: BaseActivity, projectId: String?) {
            if (projectId != null) {
                val intent = Intent(activity, EmployerStationInviteArtistActivity::class.java)
                intent.putExtra(EXTRA_KEY_PROJECT_ID, projectId)
                activity.startActivity(intent)
                // The calling activity is closed right after the new screen is started.
                activity.closeWithAnimation()
            }
        }
    }

    /**
     * Starts on the recommend tab, so the first value any observer of this LiveData gets is
     * TAB_RECOMMEND.
     */
    private val category = MutableLiveData<Int>().apply { value = TAB_RECOMMEND }

    private lateinit var viewModelEmployerStation : EmployerStationInviteArtistViewModel

    private lateinit var employerStationRecommendArtistAdapter: EmployerStationRecommendArtistAdapter

    private lateinit var employerStationTotalArtistAdapter: EmployerStationTotalArtistAdater


    /**
     * releaseResources runs after the base finish, each time finish is called on this activity.
     */
    override fun finish() {
        super.finish()
        releaseResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_artist)
        viewModelEmployerStation =  obtainViewModel(EmployerStationInviteArtistViewModel::class.java)
        // The project id is handed to the view model before initViews, so it is set before any
        // list starts loading.
        viewModelEmployerStation.setProjectId(intent.getStringExtra(EXTRA_KEY_PROJECT_ID))
        initViews()
        // Registration comes after initViews, so an incoming event never finds the lateinit
        // adapters unset; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering lets EventBus drop its reference to the destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    private fun initViews() {
        employerStationRecommendArtistAdapter = EmployerStationRecommendArtistAdapter(glideRequestManager(),
            RecommendItemClick(this),
            RecommendInviteClick(this),
            RecommendLoadMore(this),
        )
        findViewById<RecyclerView>(R.id.recommendArtistList).also {
            it.adapter = employerStationRecommendArtistAdapter
            it.layoutManager =
                LinearLayoutManager(this)
        }
        employerStationTotalArtistAdapter = EmployerStationTotalArtistAdater(
            20,
            glideRequestManager(),
            TotalItemClick(this), TotalInviteClick(this),
            TotalLoadMore(this))
        findViewById<RecyclerView>(R.id.totalArtistList).also {
            it.adapter = employerStationTotalArtistAdapter
            it.layoutManager =
                LinearLayoutManager(this)
        }

        findViewById<ImageView>(R.id.filter).also {
            it.onViewClick(listener = FilterClick(this))
        }

        findViewById<RelativeLayout>(R.id.back).also {
            it.onViewClick(listener = BackClick(this))
        }

        findViewById<TextView>(R.id.recommendArtist).also {
            it.onViewClick(listener = RecommendTabClick(this))
        }

        findViewById<TextView>(R.id.totalArtist).also {
            it.onViewClick(listener = TotalTabClick(this))
        }

        // LiveData sends the current value to an observer once the lifecycle is active, so
        // CategoryObserver receives TAB_RECOMMEND without any click.
        category.observe(this, CategoryObserver(this))
    }

    /**
     * The default argument reads category.value at call time; a null value or any value other than
     * the two tab constants changes nothing and loads nothing.
     */
    private fun refreshUI(categoryValue : Int? = category.value) {
        when (categoryValue) {
            TAB_RECOMMEND -> {
                findViewById<TextView>(R.id.recommendArtist).isSelected = true
                findViewById<TextView>(R.id.totalArtist).isSelected = false
                findViewById<RecyclerView>(R.id.recommendArtistList).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.totalArtistList).visibility = View.GONE
                findViewById<ImageView>(R.id.filter).visibility = View.GONE
                // Every call reloads the shown tab, so switching tabs or calling refreshUI again
                // fetches that list again.
                loadRecommendArtist()
            }
            TAB_TOTAL -> {
                findViewById<TextView>(R.id.recommendArtist).isSelected = false
                findViewById<TextView>(R.id.totalArtist).isSelected = true
                findViewById<RecyclerView>(R.id.recommendArtistList).visibility = View.GONE
                findViewById<RecyclerView>(R.id.totalArtistList).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.filter).visibility = View.VISIBLE
                loadTotalArtist()
            }
        }
    }

    private fun loadRecommendArtist() {
        // Adds a new observer to the view model's recommendArtists LiveData on each call.
        viewModelEmployerStation.recommendArtists.observe(this,
            RecommendArtistsObserver(this))
    }


    private fun loadTotalArtist() {
        // The first load passes true, while loadTotalArtistMore passes false, to
        // fetchTotalArtists.
        viewModelEmployerStation.fetchTotalArtists(true).observe(this,
            TotalArtistsObserver(this))
    }


    private fun loadTotalArtistMore() {
        viewModelEmployerStation.fetchTotalArtists(false).observe(this,
            TotalArtistsMoreObserver(this))
    }

    /**
     * MAIN delivery is needed because the handlers change views and set LiveData values, which
     * only the main thread may do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Event codes handled by this screen: switch to the total tab, reload lists, apply or open filters
        when (event.code) {
            14 -> {
                // LiveData notifies its observers on every set, even when the tab is already
                // TAB_TOTAL.
                category.value = TAB_TOTAL
            }
            // This branch and the next do the same thing: re-run refreshUI for the current tab.
            4 -> {
                refreshUI()
            }
            16 -> {
                refreshUI()
            }
            3 -> {
                if (event.data != null) {
                    // The cast throws if the data is not a FilterTagResult.
                    val filterTag = event.data as FilterTagResult
                    viewModelEmployerStation.typeFilter = filterTag.type
                    viewModelEmployerStation.skillFilter = filterTag.skill
                    viewModelEmployerStation.areaFilter = filterTag.area
                    viewModelEmployerStation.priceFilter = filterTag.price
                    // The filter icon is selected when any of the four filters is set; for
                    // example, with only an area chosen the icon stays selected.
                    findViewById<ImageView>(R.id.filter).isSelected = filterTag.type != null ||
                            filterTag.skill != null || filterTag.area != null || filterTag.price != null
                    refreshUI()
                }
            }
            15 -> {
                AppLogger.logEvent("EVENT_CLEAR_FILTER")
                // The four stored filter names are passed so the filter screen opens with the
                // current choices; a filter that is unset is passed as null.
                ArtistFilterActivity.start(this, "user_artist",
                    viewModelEmployerStation.typeFilter?.name, viewModelEmployerStation.skillFilter?.name, viewModelEmployerStation.areaFilter?.name,
                    viewModelEmployerStation.priceFilter?.name)
            }
        }
    }
}
