/*
 * Shows one project's detail screen, loading it through ApplyViewModel with the id taken from the
 * route arguments and rebinding every view each time that LiveData reports SUCCESS. The employer
 * board slides out of view while the page scrolls down and returns on upward scroll or while
 * loading. The more menu leads to editing (through CreateProjectViewModel), link copying,
 * reporting or sharing. The apply button runs a chain of checks: apply tips, then a bank card for
 * personal projects, then real-name authentication, before adding ApplyFragment into
 * R.id.container. onCreate must register the detail observer and set the project id before
 * loadProjectDetail triggers the reload.
 */
package com.netease.huajia.ui.projects.detail

import account.AccountManager
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.apply.ui.ApplyListFragment
import applyproject.ApplyFragment
import async.launchChildTask
import async.launchTask
import app.ui.base.BaseActivity
import base.BusEvent
import com.netease.huajia.R
import com.netease.huajia.model.ProjectDetail
import com.netease.huajia.model.ProjectDetailResp
import com.netease.huajia.project_station_detail.employer.ui.EmployerStationDetailActivity
import com.netease.huajia.ui.info.detail.UserDetailActivity
import com.netease.huajia.ui.projects.create.CreateProjectActivity
import com.netease.huajia.ui.projects.create.CreateProjectViewModel
import common.CommonActivity
import databinding.ProjectDetailBinding
import dialog.ApplyConfirmDialog
import dialog.ConfirmDialog
import dialog.MoreActionDialog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import navigation.ActivityArg
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import projectdetail.ApplyPreviewAdapter
import projectdetail.ApplyPreviewItemDecoration
import projectdetail.ApplyViewModel
import projectdetail.ExampleImageAdapter
import projectdetail.ProcessAdapter
import projectdetail.ProjectConfigDialog
import projectdetail.ProjectDemandAdapter
import publish.BusinessPublishType
import resource.ResourceStatus
import router.BindCardHelper
import router.ClipboardHelper
import router.ProjectDetailRoute
import router.RealNameAuthHelper
import router.UserRoute
import share.ShareHelper
import track.TrackHelper
import types.ProjectType
import util.formatTime
import util.onClick
import util.toPx
import widget.BindCardTipsDialog

/**
 * Helpers used here but not defined here, such as imageLoader, showLoading, hideLoading,
 * resolveViewModel, addFragment and dealWithCommonNetworkError, come from the inherited activity
 * chain.
 */
class ProjectDetailActivity : BaseActivity() {

    private lateinit var viewModel: ApplyViewModel

    private lateinit var createProjectViewModel: CreateProjectViewModel

    private lateinit var applyPreviewAdapter: ApplyPreviewAdapter

    private lateinit var projectDemandAdapter: ProjectDemandAdapter

    private lateinit var exampleImageAdapter: ExampleImageAdapter

    private lateinit var processAdapter: ProcessAdapter

    /**
     * Copied from the route arguments in onCreate; when true, the employer's own station button
     * closes this screen instead of opening the station page.
     */
    private var isApplyRestricted = false

    private lateinit var binding: ProjectDetailBinding

    /**
     * These getters read binding on each access, so they fail if used before onCreate assigns
     * binding.
     */
    private val employerBoardBinding
        get() = binding.employerBoard
    private val employerBoardRoot
        get() = binding.employerBoard.root

    override var hideTitleBar: Boolean = false

    override val isImmersive: Boolean = true

    /**
     * Resolved lazily on first use in onCreate; a missing extra throws at the !!, and a parcelable
     * of another type fails the cast.
     */
    private val routeArgs by lazy {
        // route arguments are passed as a parcelable under the "_arg" key
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ActivityArg as ProjectDetailRoute.Args
    }

    private val projectDetailBinding
        get() = binding.projectDetails

    /**
     * Starts true, so the first showEmployerBoard call does nothing and the first downward scroll
     * animates the board away.
     */
    private var isEmployerBoardShown = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before any adapter or observer touches its child views.
        binding = ProjectDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = resolveViewModel(ApplyViewModel::class.java)
        createProjectViewModel = resolveViewModel(CreateProjectViewModel::class.java)
        // The id must be set before loadProjectDetail calls detailLoader.reload, so the reload
        // fetches this project.
        viewModel.updateProjectId(routeArgs.projectId)
        isApplyRestricted = routeArgs.isApplyRestricted
        // Registered before the first load so the LOADING emission is seen; statuses outside the
        // three handled ones are ignored.
        viewModel.projectDetail.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    // A LOADING emission, including one from a bus-event reload, brings the
                    // employer board back into view.
                    showEmployerBoard()
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Tracking runs on every SUCCESS, so each reload also records a view.
                    trackProjectView(it.data?.project)
                    bindProjectDetail(it.data)
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    dealWithCommonNetworkError(it.message)
                }
                else -> {
                }
            }
        }
        initAdapters()

        loadProjectDetail()
    }

    private fun initAdapters() {
        // Tapping an applicant preview opens that user's detail page on the WORK tab.
        applyPreviewAdapter = ApplyPreviewAdapter(imageLoader) { id ->
            UserDetailActivity.launch(this, uid = id, tab = UserRoute.Tab.WORK)
        }
        projectDetailBinding.applyPreviewList.apply {
            adapter = applyPreviewAdapter
            layoutManager = LinearLayoutManager(
                this@ProjectDetailActivity, RecyclerView.HORIZONTAL, false
            )
            // Spacing between preview items is 10 passed through toPx.
            addItemDecoration(
                ApplyPreviewItemDecoration(
                    10.toPx(
                        this@ProjectDetailActivity
                    )
                )
            )
        }
        projectDemandAdapter = ProjectDemandAdapter()
        projectDetailBinding.demandList.apply {
            adapter = projectDemandAdapter
            layoutManager = LinearLayoutManager(
                this@ProjectDetailActivity, RecyclerView.HORIZONTAL, false
            )
        }
        exampleImageAdapter = ExampleImageAdapter(imageLoader)
        projectDetailBinding.exampleImageList.apply {
            adapter = exampleImageAdapter
            layoutManager = LinearLayoutManager(this@ProjectDetailActivity)
        }
        processAdapter = ProcessAdapter()
        projectDetailBinding.processList.apply {
            adapter = processAdapter
            layoutManager = LinearLayoutManager(this@ProjectDetailActivity)
        }
        // Any increase in scrollY hides the board, and any other change shows it; the flag checks
        // in hide and show keep repeated scroll events from starting new animations.
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > oldScrollY) {
                hideEmployerBoard()
            } else {
                showEmployerBoard()
            }
        })
        projectDetailBinding.applyListBoard.onClick {
            // The list page opens only when at least one applicant preview is present;
            // hasOpenSubPage later detects it by its fragment type.
            if (!applyPreviewAdapter.isEmpty()) {
                addFragment(ApplyListFragment.newInstance(), "apply_list", R.id.container)
            }
        }
        binding.back.onClick {
            onBackPressed()
        }
        binding.more.onClick {
            // Ownership is worked out at tap time from the latest loaded detail; before a load the
            // uid passed is null.
            val isEmployer = AccountManager.isCurrentUser(
                uid = viewModel.projectDetail.value?.data?.employer?.uid
            )
            // Editing is offered only when the viewer owns the project and the server flag is
            // exactly true; a null flag counts as false.
            val editable = isEmployer && viewModel.projectDetail.value?.data?.editable == true
            MoreActionDialog.show(
                supportFragmentManager,
                object : MoreActionDialog.Companion.Listener {
                    override fun onOptionClick(option: MoreActionDialog.Companion.Option) {
                        when (option) {
                            MoreActionDialog.Companion.Option.EDIT -> {
                                loadOriginalProjectDataForEditing(viewModel.projectId)
                            }
                            MoreActionDialog.Companion.Option.LINK -> {
                                // The toast appears before copying, and a missing shareUrl copies
                                // an empty string.
                                showNormalToast(getString(R.string.toast_copy_link))
                                val project = viewModel.projectDetail.value?.data?.project
                                ShareHelper.copyLink(
                                    this@ProjectDetailActivity, project?.shareUrl ?: ""
                                )
                            }
                            MoreActionDialog.Companion.Option.REPORT -> {
                                // Reporting does nothing when no project id has been loaded.
                                viewModel.projectDetail.value?.data?.project?.id?.let { projectId ->
                                    ClipboardHelper.openReport(this@ProjectDetailActivity, projectId)
                                }
                            }
                            else -> {}
                        }
                    }

                    override fun onShareText() {
                        val project = viewModel.projectDetail.value?.data?.project
                        ShareHelper.shareText(
                            activity,
                            getString(R.string.share_project_text) + " " + project?.shareUrl,
                            R.drawable.png_bg_share
                        )
                    }

                    override fun onShareCard() {
                        val project = viewModel.projectDetail.value?.data?.project
                        ShareHelper.shareCard(
                            activity,
                            project?.title,
                            R.drawable.png_bg_share,
                            getString(R.string.share_project_tips),
                            project?.shareUrl
                        )
                    }

                },
                editable,
                showReport = isEmployer.not(),
                showShare = true
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen records a view only when neither ApplyFragment nor
        // ApplyListFragment is in the fragment manager.
        if (!hasOpenSubPage()) {
            trackProjectView(viewModel.projectDetail.value?.data?.project)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindProjectDetail(c: ProjectDetailResp?) {
        if (c == null) {
            return
        } else {
            viewModel.updateApplied(c.project.applied)
        }
        employerBoardBinding.nickname.text = c.employer.name
        imageLoader.load(c.employer.avatar, employerBoardBinding.avatar)
        employerBoardBinding.badge.isVisible = c.employer.certified
        employerBoardRoot.onClick {
            UserDetailActivity.launch(this, c.employer.accountId, c.employer.uid)
        }

        projectDetailBinding.title.text = c.project.title
        projectDetailBinding.publishTime.text = "${
            formatTime(
                c.project.publishTime, "yyyy-MM-dd HH:mm"
            )
        } 发布"
        projectDetailBinding.deadline.text = "${c.project.deadline} 截稿"
        projectDetailBinding.applyCount.text = "应征${c.project.applyCount}人，已选定"
        projectDetailBinding.selectedCount.text = "${c.project.selectedCount}人"
        // Only the first five applicants are previewed: 12 applicants give 5 items, and the empty
        // hint shows only when there are none.
        applyPreviewAdapter.submitItems(c.applyArtists.take(5).map { ApplyPreviewAdapter.Item(it) })
        projectDetailBinding.emptyApplyHint.isVisible = c.applyArtists.isEmpty()
        projectDemandAdapter.setDemands(c.project.demands)
        // The project type is read at tap time from the latest loaded detail: PERSONAL selects the
        // personal configs, while BUSINESS and VIP select the business configs.
        val onDemandClick: () -> Unit = {
            val isCommon = when (viewModel.projectDetail.value?.data?.project?.type!!) {
                ProjectType.PERSONAL -> {
                    false
                }
                ProjectType.BUSINESS, ProjectType.VIP -> {
                    true
                }
            }
            viewModel.createProjectConfig.observe(this@ProjectDetailActivity) {
                when (it.status) {
                    ResourceStatus.LOADING -> showLoading()
                    ResourceStatus.SUCCESS -> {
                        hideLoading()
                        val configs = it.data!!.intellectualPropertyConfigs
                        if (configs != null) {
                            ProjectConfigDialog.show(
                                supportFragmentManager,
                                c.project.copyright,
                                if (isCommon) configs.business else configs.personal,
                                c.project.demands,
                            )
                        }
                    }
                    ResourceStatus.ERROR -> {
                        dealWithCommonNetworkError(it.message)
                        hideLoading()
                    }
                    else -> {

                    }
                }
            }
        }
        projectDetailBinding.demandBoard.onClick {
            onDemandClick()
        }
        // The demand board and every demand item trigger the same handler.
        projectDemandAdapter.setOnItemClick(onDemandClick)
        projectDetailBinding.purpose.text = c.project.purpose
        projectDetailBinding.content.text = c.project.content
        // content is the collapsed text and contentFull the expanded text; the two arrow handlers
        // below swap which pair of views is shown.
        projectDetailBinding.contentFull.text = c.project.content
        // The expand arrow is hidden only when a layout exists and its last line has no ellipsis;
        // when the layout is still null, the fallback false leaves the arrow visible.
        projectDetailBinding.arrowHide.isInvisible = projectDetailBinding.content.layout?.let {
            it.getEllipsisCount(projectDetailBinding.content.lineCount - 1) == 0
        } ?: false
        projectDetailBinding.arrowHide.onClick {
            projectDetailBinding.content.visibility = View.GONE
            projectDetailBinding.arrowHide.visibility = View.GONE
            projectDetailBinding.contentFull.visibility = View.VISIBLE
            projectDetailBinding.arrowAll.visibility = View.VISIBLE
        }
        projectDetailBinding.arrowAll.onClick {
            projectDetailBinding.content.visibility = View.VISIBLE
            projectDetailBinding.arrowHide.visibility = View.VISIBLE
            projectDetailBinding.contentFull.visibility = View.GONE
            projectDetailBinding.arrowAll.visibility = View.GONE
        }
        // The example section is hidden when the project has no example images.
        projectDetailBinding.exampleBoard.isVisible = c.project.exampleImages.isNotEmpty()
        exampleImageAdapter.setImages(c.project.exampleImages)
        projectDetailBinding.remark.text = c.project.remark
        processAdapter.setProcesses(c.processes)
        // For example, minPrice 100 and maxPrice 500 show "¥100-500".
        binding.price.text = "¥${c.project.minPrice}-${c.project.maxPrice}"
        // The owner check compares against the session uid; with no session the uid is null, so a
        // non-null employer uid falls into the applicant branch.
        if (c.employer.uid == AccountManager.session?.user?.uid) {
            binding.apply.apply {
                text = getString(R.string.goto_station)
                onClick {
                    // With a restricted route, the owner's button closes this screen rather than
                    // opening the employer station page.
                    if (isApplyRestricted) {
                        finish()
                    } else {
                        EmployerStationDetailActivity.launch(this@ProjectDetailActivity, c.project.id)
                    }
                }
            }
        } else {
            binding.apply.apply {
                // For other users, the server supplies the button text, its selected state and
                // whether it can be tapped.
                text = c.project.applyButtonText
                isSelected = c.project.applied
                isEnabled = c.project.applyEnabled
                onClick {
                    onApplyButtonClicked(c.project)
                }
            }
        }
    }

    /**
     * Animates translationY over 200 ms from its current value to 111 passed through toPx, so a
     * reversal continues from wherever the board currently sits.
     */
    private fun hideEmployerBoard() {
        if (isEmployerBoardShown.not()) return
        isEmployerBoardShown = false
        ObjectAnimator.ofFloat(
            employerBoardRoot, "translationY", employerBoardRoot.translationY, 111.toPx(this)
        ).apply {
            duration = 200L
            start()
        }
    }

    /**
     * Returns the board to translationY 0 over 200 ms, starting from its current offset.
     */
    private fun showEmployerBoard() {
        if (isEmployerBoardShown) return
        isEmployerBoardShown = true
        ObjectAnimator.ofFloat(
            employerBoardRoot, "translationY", employerBoardRoot.translationY, 0f
        ).apply {
            duration = 200L
            start()
        }
    }

    /**
     * The spinner shown here is hidden by the SUCCESS or ERROR branch of the detail observer in
     * onCreate.
     */
    private fun loadProjectDetail() {
        showLoading()
        viewModel.detailLoader.reload()
    }

    private fun trackProjectView(detail: ProjectDetail?) {
        // A null detail records nothing; the price is sent in the form min-max, for example
        // "100-500".
        if (detail == null) return
        TrackHelper.trackProjectView(
            this,
            type = detail.type,
            publishType = detail.publishType,
            price = "${detail.minPrice}-${detail.maxPrice}",
            page = "projectDetail_page"
        )
    }

    private fun loadOriginalProjectDataForEditing(id: String) {
        createProjectViewModel.employerStationDetail.removeObservers(this)
        createProjectViewModel.loadEmployerStationDetail(id)
        // Earlier observers are removed before each edit click adds its own, so only one observer
        // handles employerStationDetail at a time.
        createProjectViewModel.employerStationDetail.observe(
            this
        ) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    // LOADING shows the spinner, as in the other observers in this class.
                    showLoading()
                }
                // After a successful load, editing opens the project in CreateProjectActivity.
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    lifecycleScope.launchTask {
                        launchChildTask {
                            val project = resource.data!!.project
                            // A project without a publishType opens no editor and shows no
                            // message.
                            val publishType = project.publishType ?: return@launchChildTask
                            CreateProjectActivity.launchForEdit(
                                this@ProjectDetailActivity,
                                resource.data,
                                project.typeId?.let { typeId ->
                                    ProjectType.values().firstOrNull { it.id == typeId }
                                },
                                publishType
                            )
                        }
                    }
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    dealWithCommonNetworkError(resource.message)
                }
                else -> {

                }
            }
        }
    }

    /**
     * The click is tracked first. When applyTips is non-empty, only ApplyConfirmDialog appears;
     * otherwise the checks run in a coroutine tied to this activity's lifecycle.
     */
    private fun onApplyButtonClicked(project: ProjectDetail) {
        TrackHelper.trackEvent(this, "trade_serve-apply_click", "projectDetail_page", true)
        if (project.applyTips.isNullOrEmpty()) {
            lifecycleScope.launch {
                // A project counts as personal if either its type or its publishType is PERSONAL;
                // for example, a BUSINESS type with a PERSONAL publishType still needs a bound
                // card.
                val isResPersonal =
                    project.type == ProjectType.PERSONAL || project.publishType == BusinessPublishType.PERSONAL
                if (isResPersonal) {
                    // A null result means the query failed; its error has already been handled, so
                    // the flow stops quietly.
                    val hasBindCard = checkBandCardBind() ?: return@launch
                    if (!hasBindCard) {
                        showBindCardTips()
                        return@launch
                    }
                }
                // Projects that do not require real-name authentication skip the authentication
                // query and go straight to the apply page.
                if (!project.needRealName) {
                    navigateToApply(project.type, project.publishType, project.needRealName)
                    return@launch
                }
                // As with the card check, null means the query failed and the flow stops.
                val authed = checkRealNameAuth() ?: return@launch
                if (authed.not()) {
                    val activity = this@ProjectDetailActivity
                    ConfirmDialog(
                        activity,
                        null,
                        text = "此约稿为保密项目，应征前需要进行实名认证",
                        sureText = "去认证",
                        onSureClick = {
                            RealNameAuthHelper.open(activity, RealNameAuthHelper.Page.REAL_NAME_AUTH)
                        }
                    ).show()
                    return@launch
                }
                // Reached only when the user has real-name authentication and any card requirement
                // has passed.
                navigateToApply(project.type, project.publishType, project.needRealName)
            }
        } else {
            ApplyConfirmDialog(this, project.applyTips).show()
        }
    }

    /**
     * Both callers pass the project's needRealName flag as configId; the fragment goes into
     * R.id.container under the tag "apply", where hasOpenSubPage finds it by type.
     */
    private fun navigateToApply(
        type: ProjectType, publishType: BusinessPublishType, configId: Boolean
    ) {
        addFragment(ApplyFragment.newInstance(type, publishType, configId), "apply", R.id.container)
    }

    private fun showBindCardTips() {
        // Back presses and outside touches cannot close the dialog; only its buttons can, and the
        // first button opens card binding.
        BindCardTipsDialog(
            title = "请绑定银行卡",
            desc = "约稿订单的结算与提现功能需要要求画师绑定银行卡，请绑定后重新应征",
            cancelable = false,
            cancelOnTouchOutside = false,
            firstBtnText = "去绑定",
            onFirstBtnClicked = {
                BindCardHelper.bindCard(this)
            },
            secondBtnText = "放弃应征",
        ).show(supportFragmentManager, "bing_card_tips")
    }

    /**
     * Turns the real-name LiveData into a suspend call: it waits until SUCCESS yields the data or
     * ERROR yields null, and LOADING only shows the spinner. A CompletableDeferred completes only
     * once, so later emissions do not change the result.
     */
    private suspend fun checkRealNameAuth(): Boolean? {
        val deferred = CompletableDeferred<Boolean?>()
        viewModel.queryRealNameAuth().observe(
            this
        ) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    dealWithCommonNetworkError(it.message)
                    // Completing with null tells the caller to stop without showing a second
                    // error.
                    deferred.complete(null)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    deferred.complete(it.data)
                }
                else -> {

                }
            }
        }
        return deferred.await()
    }

    /**
     * Works like checkRealNameAuth, but SUCCESS yields true only for a non-empty accounts list;
     * null data or an empty list gives false, which leads to the bind-card tips.
     */
    private suspend fun checkBandCardBind(): Boolean? {
        val deferred = CompletableDeferred<Boolean?>()
        viewModel.queryPayAccounts().observe(
            this
        ) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    dealWithCommonNetworkError(it.message)
                    deferred.complete(null)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    deferred.complete(it.data?.accounts.isNullOrEmpty().not())
                }
                else -> {

                }
            }
        }
        return deferred.await()
    }

    private fun hasOpenSubPage(): Boolean {
        // A sub page is open when any fragment in the fragment manager is an ApplyFragment or an
        // ApplyListFragment.
        return supportFragmentManager.fragments.any { it is ApplyFragment || it is ApplyListFragment }
    }


    override fun finish() {
        super.finish()
        // afterFinish runs after the activity's own finish.
        afterFinish()
    }

    companion object {

        /**
         * A null id does nothing; otherwise the route opens the screen, and restriction is off by
         * default.
         */
        fun launch(activity: CommonActivity, id: String?, isApplyRestricted: Boolean = false) {
            if (id == null) return
            ProjectDetailRoute.launch(activity, id, isApplyRestricted)
        }

    }

    /**
     * Delivered on the main thread because the handler reloads the detail and touches views; type
     * 13 triggers a reload, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: BusEvent) {
        when (event.type) {
            13 -> {
                loadProjectDetail()
            }
        }
    }
}
