package com.netease.huajia.ui.station.artist.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import com.netease.huajia.data.ProjectStatusMapper
import com.netease.huajia.model.ArtistStationDetailResp
import app.ui.base.BaseActivity
import com.netease.huajia.utils.dpToPx
import com.netease.huajia.utils.onClick
import kotlinx.android.synthetic.main.activity_artist_station_detail.*

class ArtistStationDetailActivity : BaseActivity() {

    private lateinit var viewModel: ArtistStationDetailViewModel
    private lateinit var stepsAdapter: ArtistStationStepsAdapter
    private lateinit var pagerAdapter: ArtistStationDetailPagerAdapter

    private var isEmployer = false

    companion object {

        const val PROJECT_ID_KEY = "project_id"
        const val ARTIST_ID_KEY = "artist_id"

        /**
         * Nothing is started when projectId is null; artistId may be null and is passed on
         * unchanged.
         */
        fun start(activity: BaseActivity, projectId: String?, artistId: String? = null) {
            if (projectId != null) {
                val intent = Intent(activity, ArtistStationDetailActivity::class.java).apply {
                    putExtra(PROJECT_ID_KEY, projectId)
                    putExtra(ARTIST_ID_KEY, artistId)
                }
                activity.startActivity(intent)
                activity.overrideExitTransition()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_station_detail)
        viewModel = obtainViewModel(ArtistStationDetailViewModel::class.java)
        viewModel.setProjectId(intent.getStringExtra(PROJECT_ID_KEY))
        viewModel.setArtistId(intent.getStringExtra(ARTIST_ID_KEY))
        // Employer mode depends on artistInfo being set once the artist id is applied, so this
        // must come after setArtistId.
        isEmployer = viewModel.artistInfo != null
        initViews()
        viewModel.request.refresh()
        asyncCommentConfig()
    }

    // Resources are released after super.finish(), so any view work during finishing still runs
    // before the release.
    override fun finish() {
        super.finish()
        releaseResources()
    }

    override fun isStatusDark(): Boolean = true

    private fun initViews() {

        viewModel.viewState.observe(this, ViewModelStateObserver(this))

        pagerAdapter = ArtistStationDetailPagerAdapter(
            this,
            isEmployer,
            PagerItemClickListener(this)
        )
        viewPager.adapter = pagerAdapter

        stepsAdapter = ArtistStationStepsAdapter(clickListener = StepClickListener(this))
        stepList.adapter = stepsAdapter
        stepList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        back.onClick { BackClickHandler(this).invoke(it) }

        projectTitleBoard.onClick { TitleBoardClickHandler(this).invoke(it) }

        im.onClick { ImClickHandler(this).invoke(it) }

        viewPager.addOnPageChangeListener(PageChangeListener(this))

        // Employers see the artist name in place of the project title board and project name.
        if (isEmployer) {
            projectTitleBoard.visibility = View.GONE
            projectNameTitle.visibility = View.GONE
            artistNameTitle.visibility = View.VISIBLE
            artistNameTitle.onClick { ArtistNameClickHandler(this).invoke(it) }
        }

        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this))
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUI(resp: ArtistStationDetailResp?) {
        if (resp != null) {

            projectNameTitle.text = resp.project.name

            if (isEmployer) {
                imageLoader().load(resp.artist.avatar, artistAvatar)
                artistName.text = resp.artist.name
            }

            projectName.text = resp.project.name

            endDate.text = "${resp.project.endDate} ${getString(R.string.end_date_work)}"

            // delayDays is negative when the project is late, so it is negated to show a positive
            // count of days, e.g. -3 is shown as 3.
            delayDays.text = getString(R.string.delay) +
                    (-resp.project.delayDays).toString() +
                    getString(R.string.day)

            // The delay marker shows only while the project is late and its step is below 4; at
            // step 4 and above it stays hidden, even for a late project.
            delayIcon.visibility =
                if (resp.project.delayDays < 0 && resp.status.step < 4) View.VISIBLE else View.INVISIBLE

            delayDays.visibility =
                if (resp.project.delayDays < 0 && resp.status.step < 4) View.VISIBLE else View.INVISIBLE

            // Each step cell gets an equal share of the list width, with one share more than there
            // are plans, e.g. 1000 px over 4 plans gives 200 px per cell. This reads
            // stepList.width, which is 0 until layout has run.
            stepsAdapter.setItemWidth((stepList.width.toFloat() / (resp.plans.size + 1)).toInt())

            stepsAdapter.submitList(resp.plans.map {
                ArtistStationStepsAdapter.Item(
                    step = it,
                    isFinished = resp.status.currentOrder > it.order,
                    isRunning = resp.status.currentOrder == it.order
                )
            })

            stepList.visibility = if (!resp.project.showSteps) View.GONE else View.VISIBLE

            // The collapsed toolbar keeps enough height to show the step list when it is visible,
            // 112 dp against 44 dp without it, so this must follow the visibility change above.
            toolBarLayout.minimumHeight = dpToPx(if (stepList.visibility == View.VISIBLE) 112 else 44, this)

            stepsAdapter.setStep(resp.status.step)

            // The pager is refreshed before the status-specific data is applied below, so every
            // response rebuilds the pages from the current status.
            pagerAdapter.refresh()

            // the pages shown depend on the project's current status
            when (ProjectStatusMapper.toPagerType(resp.status.step)) {
                2 -> {
                    pagerAdapter.setStepInfos(resp.status.steps ?: emptyList())
                    pagerAdapter.appendExtra(resp.status.extra)
                }
                6 -> {
                    pagerAdapter.setExtra(resp.status.extra)
                }
                1 -> {
                    pagerAdapter.setStepInfos(resp.status.steps ?: emptyList())
                }
                3 -> {
                    pagerAdapter.bind(resp.project.description)
                }
                7 -> {
                    pagerAdapter.setProject(resp.project)
                }
                4 -> {
                    pagerAdapter.bind(note = resp.status.note)
                }
                5 -> {
                    pagerAdapter.bind(note = resp.status.note)
                }
            }

            // The last page is selected after the pages are filled, so the most recent status
            // content is shown first.
            viewPager.currentItem = pagerAdapter.count - 1
        }
    }

    private fun asyncCommentConfig() {
        viewModel.projectConfig.observe(
            this,
            ProjectConfigObserver(this)
        )
    }

    private fun submitComment(score1: Int, score2: Int, score3: Int, content: String?) {
        viewModel.submitComment(score1, score2, score3, content).observe(
            this,
            SubmitCommentObserver(this)
        )
    }

}
