/*
 * Shows one project's artist-station detail screen. onCreate puts the intent's project and artist
 * ids into a ViewModel and fixes the employer role from whether the ViewModel then holds artist
 * info. It builds the pager and step strip, attaches small handler objects that take the activity
 * and use its internal members, and then triggers the first load. refreshUI redraws the header,
 * the step strip and the pager's pages from each response. Picked media are uploaded, and a reject
 * screen that returns RESULT_OK triggers a reload.
 */
package com.netease.huajia.ui.station.artist.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import com.netease.huajia.data.ProjectStatusMapper
import com.netease.huajia.model.ArtistStationDetailResp
import app.ui.base.BaseActivity
import app.media.picker.AppMediaPicker
import app.media2.LocalMedia
import com.netease.huajia.utils.dpToPx
import com.netease.huajia.utils.onClick
import androidx.lifecycle.ViewModelProvider
import coil.load

class ArtistStationDetailActivity : BaseActivity() {

    /**
     * Internal visibility lets the handler and observer classes built around this activity reach
     * these members within the module.
     */
    internal lateinit var viewModel: ArtistStationDetailViewModel
    internal lateinit var stepsAdapter: ArtistStationStepsAdapter
    internal lateinit var pagerAdapter: ArtistStationDetailPagerAdapter

    /**
     * Set once in onCreate before initViews, so the employer-only view changes in initViews and
     * refreshUI follow this value.
     */
    internal var isEmployer = false

    /**
     * Each view is looked up on first access, which must come after setContentView; the !! throws
     * if the layout lacks the id.
     */
    internal val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager)!! }
    internal val stepList by lazy { findViewById<RecyclerView>(R.id.stepList)!! }
    private val back by lazy { findViewById<View>(R.id.back)!! }
    private val projectTitleBoard by lazy { findViewById<View>(R.id.projectTitleBoard)!! }
    private val im by lazy { findViewById<View>(R.id.im)!! }
    internal val projectNameTitle by lazy { findViewById<TextView>(R.id.projectNameTitle)!! }
    private val artistNameTitle by lazy { findViewById<TextView>(R.id.artistNameTitle)!! }
    private val appBarLayout by lazy { findViewById<AppBarLayout>(R.id.appBarLayout)!! }
    private val toolBarLayout by lazy { findViewById<View>(R.id.toolBarLayout)!! }
    private val artistAvatar by lazy { findViewById<ImageView>(R.id.artistAvatar)!! }
    private val artistName by lazy { findViewById<TextView>(R.id.artistName)!! }
    private val projectName by lazy { findViewById<TextView>(R.id.projectName)!! }
    private val endDate by lazy { findViewById<TextView>(R.id.endDate)!! }
    private val delayDays by lazy { findViewById<TextView>(R.id.delayDays)!! }
    private val delayIcon by lazy { findViewById<View>(R.id.delayIcon)!! }

    /** The step's upload picks, sent up as the order's works. */
    internal val mediaPicker = AppMediaPicker(this, onPickResult = { picked -> uploadWorks(picked.mapNotNull { it.localMedia }) })

    companion object {

        const val PROJECT_ID_KEY = "project_id"
        const val ARTIST_ID_KEY = "artist_id"

        const val REJECT_REQUEST_CODE = 1002

        // A null projectId opens nothing; a null artistId is still put into the intent as a null
        // extra.
        fun start(activity: BaseActivity, projectId: String?, artistId: String? = null) {
            if (projectId != null) {
                val intent = Intent(activity, ArtistStationDetailActivity::class.java).apply {
                    putExtra(PROJECT_ID_KEY, projectId)
                    putExtra(ARTIST_ID_KEY, artistId)
                }
                activity.startActivity(intent)
                activity.overrideOpenAnimation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_station_detail)
        mediaPicker.registerLaunchers(this)
        viewModel = ViewModelProvider(this)[ArtistStationDetailViewModel::class.java]
        viewModel.setProjectId(intent.getStringExtra(PROJECT_ID_KEY))
        viewModel.setArtistId(intent.getStringExtra(ARTIST_ID_KEY))
        // Must follow setArtistId, since the role is read from the ViewModel's artist info right
        // after the ids are set.
        isEmployer = viewModel.artistInfo != null
        initViews()
        // Runs after initViews, so the view-state observer is already attached when the first load
        // starts.
        viewModel.request.refresh()
        asyncCommentConfig()
    }

    // The close animation is set after super.finish(), so any view work during finishing still runs
    // before it.
    override fun finish() {
        super.finish()
        overrideCloseAnimation()
    }

    fun isStatusDark(): Boolean = true

    // Only a reject that went through (RESULT_OK) reloads the station.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REJECT_REQUEST_CODE) {
            viewModel.request.refresh()
        }
    }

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

        // A new handler object is built on every click rather than kept.
        back.onClick { BackClickHandler(this).invoke(it) }

        projectTitleBoard.onClick { TitleBoardClickHandler(this).invoke(it) }

        im.onClick { ImClickHandler(this).invoke(it) }

        viewPager.addOnPageChangeListener(PageChangeListener(this))

        // In employer mode the title board and project title are hidden and the artist name takes
        // their place as the clickable title.
        if (isEmployer) {
            projectTitleBoard.visibility = View.GONE
            projectNameTitle.visibility = View.GONE
            artistNameTitle.visibility = View.VISIBLE
            artistNameTitle.onClick { ArtistNameClickHandler(this).invoke(it) }
        }

        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this))
    }

    @SuppressLint("SetTextI18n")
    internal fun refreshUI(resp: ArtistStationDetailResp?) {
        if (resp != null) {

            projectNameTitle.text = resp.project.name

            if (isEmployer) {
                artistAvatar.load(resp.artistInfo.avatar)
                artistName.text = resp.artistInfo.name
            }

            projectName.text = resp.project.name

            endDate.text = "${resp.project.endDate} ${getString(R.string.end_date_work)}"

            // For an overdue project endDays is negative and is negated for display, so endDays =
            // -3 shows the delay text, then 3, then the day text.
            delayDays.text = getString(R.string.delay) +
                    (-resp.project.endDays).toString() +
                    getString(R.string.day)

            // The icon and the delay text share one condition: overdue and order status below 4;
            // otherwise both stay INVISIBLE and keep their space.
            delayIcon.visibility =
                if (resp.project.endDays < 0 && resp.order.status < 4) View.VISIBLE else View.INVISIBLE

            delayDays.visibility =
                if (resp.project.endDays < 0 && resp.order.status < 4) View.VISIBLE else View.INVISIBLE

            // Width is split into plans + 1 slots, e.g. 1000 px with 3 plans gives 250 px per
            // item; before the strip is laid out its width is 0, so items get 0.
            stepsAdapter.setItemWidth((stepList.width.toFloat() / (resp.plans.size + 1)).toInt())

            stepsAdapter.submitList(resp.plans.map {
                // With currentStep = 2, step 1 is finished, step 2 is running and step 3 is
                // neither.
                ArtistStationStepsAdapter.Item(
                    step = it,
                    isFinished = resp.order.currentStep > it.step,
                    isRunning = resp.order.currentStep == it.step
                )
            })

            stepList.visibility = if (!resp.project.hasPlans) View.GONE else View.VISIBLE

            // The toolbar's minimum height is 112 dp when the step strip shows and 44 dp when it
            // is hidden, so this line must follow the visibility line above.
            toolBarLayout.minimumHeight = dpToPx(if (stepList.visibility == View.VISIBLE) 112 else 44, this)

            stepsAdapter.setStep(resp.order.status)

            // The pager is refreshed before the status-specific content below is set into it.
            pagerAdapter.refresh()

            // the pages shown depend on the project's current status
            when (ProjectStatusMapper.toPagerType(resp.order.status)) {
                2 -> {
                    pagerAdapter.setStepInfos(resp.order.steps ?: emptyList())
                    pagerAdapter.appendExtra(resp.order.abortInfo)
                }
                6 -> {
                    pagerAdapter.setExtra(resp.order.abortInfo)
                }
                1 -> {
                    pagerAdapter.setStepInfos(resp.order.steps ?: emptyList())
                }
                3 -> {
                    pagerAdapter.bind(resp.project.tipDetail)
                }
                7 -> {
                    pagerAdapter.setProject(resp.project)
                }
                4 -> {
                    pagerAdapter.bind(note = resp.order.reviewInfo?.tipDetail)
                }
                5 -> {
                    pagerAdapter.bind(note = resp.order.reviewInfo?.tipDetail)
                }
            }

            // Selects the last page, so each refresh jumps to the newest page.
            viewPager.currentItem = pagerAdapter.count - 1
        }
    }

    /**
     * Called once from onCreate, so only one observer is registered on the project config.
     */
    private fun asyncCommentConfig() {
        viewModel.projectConfig.observe(
            this,
            ProjectConfigObserver(this)
        )
    }

    private fun uploadWorks(files: List<LocalMedia>) {
        // An empty pick sends nothing; each upload gets its own LiveData, and a new reload
        // observer is attached to it.
        if (files.isNotEmpty()) viewModel.uploadWorks(files).observe(this, ReloadObserver(this))
    }

    /**
     * Every call attaches a new observer to the LiveData that this submission returns.
     */
    internal fun submitComment(score1: Int, score2: Int, score3: Int, content: String?) {
        viewModel.submitComment(score1, score2, score3, content).observe(
            this,
            SubmitCommentObserver(this)
        )
    }

}
