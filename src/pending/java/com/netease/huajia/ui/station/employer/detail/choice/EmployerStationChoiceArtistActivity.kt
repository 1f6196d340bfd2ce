/*
 * Shows a project's artist list so the employer can accept an artist. The project id comes in
 * through the launch intent and is handed to the view model before the first load. Each response
 * from a list load, an accept call or an event-triggered reload goes through refreshUI. refreshUI
 * fills the adapter's header, rows and empty state.
 */
package com.netease.huajia.ui.station.employer.detail.choice

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import com.netease.huajia.model.StationArtistListResp
import app.ui.base.BaseActivity
import app.event.CommonEvent
import com.netease.huajia.ui.station.employer.detail.artist.BaseStationArtistAdapter
import com.netease.huajia.utils.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmployerStationChoiceArtistActivity : BaseActivity() {

    companion object {
        const val EXTRA_KEY_PROJECT_ID = "project_id"
        fun start(activity: BaseActivity, projectId: String?) {
            // Without a project id the screen is never opened, so the view model's project id
            // cannot be null from this path.
            if (projectId == null) return
            val intent = Intent(activity, EmployerStationChoiceArtistActivity::class.java)
            intent.putExtra(EXTRA_KEY_PROJECT_ID, projectId)
            activity.startActivity(intent)
            activity.applyOpenTransition()
        }
    }

    private lateinit var viewModelEmployerStation: EmployerStationChoiceArtistViewModel
    private lateinit var employerStationChoiceArtistAdater: EmployerStationChoiceArtistAdapter

    private fun initViews() {
        findViewById<RelativeLayout>(R.id.back).onClick {
            finish()
        }
        // The first callback sends an accept for the given artist id and the second reloads the
        // list; the last three do nothing.
        employerStationChoiceArtistAdater = EmployerStationChoiceArtistAdapter(
            imageLoader(),
            { artistId -> acceptArtist(artistId) },
            { loadArtistList() },
            { },
            { },
            { }
        )
        findViewById<RecyclerView>(R.id.choiceArtistList).run {
            adapter = employerStationChoiceArtistAdater
            layoutManager = LinearLayoutManager(this@EmployerStationChoiceArtistActivity)
        }
    }

    private fun loadArtistList() {
        // Every call adds another observer on the LiveData returned by the view model, bound to
        // this activity's lifecycle.
        viewModelEmployerStation.artistList().observe(this) {
            refreshUI(it)
        }
    }

    private fun acceptArtist(artistId: String) {
        viewModelEmployerStation.accept(artistId).observe(this) {
            refreshUI(it)
        }
    }

    override fun finish() {
        super.finish()
        applyCloseTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choice_artist)
        viewModelEmployerStation = obtainViewModel(EmployerStationChoiceArtistViewModel::class.java)
        // Must run before loadArtistList, which depends on the view model already knowing the
        // project.
        viewModelEmployerStation.setProjectId(intent.getStringExtra(EXTRA_KEY_PROJECT_ID))
        EventBus.getDefault().register(this)
        // The adapter must exist before any load, since refreshUI reads the lateinit adapter
        // field.
        initViews()
        loadArtistList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun refreshUI(resp: StationArtistListResp?) {
        // A null response leaves the current header, rows and empty state as they were.
        resp ?: return
        employerStationChoiceArtistAdater.headerInfo()?.setData(resp.title, resp.description)
        val list = mutableListOf<BaseStationArtistAdapter.ArtistItem>()
        resp.artists.forEach { artist ->
            list.add(BaseStationArtistAdapter.ArtistItem(artist))
        }
        employerStationChoiceArtistAdater.setItems(list)
        val isEmpty = resp.artists.isNullOrEmpty()
        employerStationChoiceArtistAdater.setEmpty(isEmpty)
        employerStationChoiceArtistAdater.emptyView()?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Only events of type 4 cause a reload; every other CommonEvent is ignored.
        if (event.type == 4) {
            loadArtistList()
        }
    }
}
