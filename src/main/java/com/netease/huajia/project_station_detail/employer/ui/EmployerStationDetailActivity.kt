/*
 * Shows the employer's view of one station (project) detail. onCreate stores the project id from
 * the intent arguments in the view model, registers the observers in initView, then calls
 * refreshTrigger to load the detail. Each successful detail load goes through bindStationDetail,
 * which fills the header and wires the recruit toggle. It then picks the body by project.status: a
 * selector fragment for 2, the working-artist list for 3, or the completed-artist list for 4.
 * EventBus events 13 and 36 reload the detail, and event 17 opens the selector. The isUpdating
 * flag and the adapter field are shared between these paths.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import app.ui.binding.EmployerStationDetailBinding
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.model.EmployerStationDetailResp
import com.netease.huajia.model.StationWorkingArtist
import app.route.ProjectDetailRouter
import app.dialog.BasicAlertDialogFragment
import app.device.dpToPx
import systembars.EdgeToEdgeHelper
import app.event.CommonEvent
import app.util2.InsetsUtils
import app.json.JsonHelper
import kotlin.math.abs
import kotlinx.coroutines.delay
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import workflow.model.OrderStatus2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import resource.ResourceStatus
import app.res.StringRes
import app.res.ViewIds
import app.route.StationDetailNavigator
import res.ColorRes
import ui.util.PreferenceStore
import ui.util.setOnDebouncedClick
import app.common.showToast
import ui.util.toJson
import app.employer.ui.EmployerStationDetailViewModel
import com.squareup.moshi.Types

class EmployerStationDetailActivity : BaseActivity() {
    override val isEventBusEnabled: Boolean = true
    private lateinit var binding: EmployerStationDetailBinding
    private val viewModel: EmployerStationDetailViewModel by viewModels()
    /**
     * Read lazily on first use, which is in onCreate; a missing "_arg" extra fails on the !!
     * operators, and a different Parcelable type fails on the cast.
     */
    private val args: StationDetailNavigator.EmployerStationDetailArgs by lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as StationDetailNavigator.EmployerStationDetailArgs
    }
    private lateinit var workingArtistAdapterEmployer: AcceptedArtistAdapter
    /**
     * Set while a recruit-switch request is in flight, so that toggle changes made meanwhile send
     * no further request. It is cleared on success, or 1000 ms after an error.
     */
    private var isUpdating = false

    @SuppressLint("SetTextI18n")
    private fun bindStationDetail(data: EmployerStationDetailResp?) {
        // A null payload leaves every view as it was.
        if (data == null) return
        val project = data.project
        binding.headerLayout.viewBinding.title.text = project.name
        binding.titleView.text = project.name
        binding.headerLayout.viewBinding.subtitle.text = project.endDate + " 截稿"
        // abs() shows the day count without its sign, so endDays of -3 and 3 both render as 3
        // between the prefix and suffix strings.
        binding.headerLayout.viewBinding.summary.text =
            getString(StringRes.remainingDaysPrefix) + abs(project.endDays) + getString(StringRes.remainingDaysSuffix)
        // The listener is detached before isChecked is set, so setting the state from server data
        // does not fire a switch request; it is attached again just below.
        binding.headerLayout.viewBinding.toggle.setOnCheckedChangeListener(null)
        binding.headerLayout.viewBinding.toggle.isChecked = !project.recruitStopped

        binding.headerLayout.viewBinding.toggle.setOnCheckedChangeListener { _, check ->
            if (isUpdating) {
                return@setOnCheckedChangeListener
            }
            // Each user change starts a new request and observes the LiveData it returns, with
            // this activity as the lifecycle owner.
            viewModel.switchArtistRecruit(check).observe(this) {
                when (it.status) {
                    ResourceStatus.LOADING -> {
                        isUpdating = true
                        binding.headerLayout.viewBinding.toggle.isClickable = false
                    }

                    ResourceStatus.SUCCESS -> {
                        showToast(it.message.orEmpty())
                        binding.headerLayout.viewBinding.toggle.isClickable = true
                        isUpdating = false
                        // Reloads the detail, which runs bindStationDetail again with the new
                        // recruit state.
                        viewModel.refreshTrigger.call()
                    }

                    ResourceStatus.ERROR -> {
                        showToast(it.message.orEmpty())
                        // The toggle only becomes clickable again 1000 ms after the error toast.
                        lifecycleScope.launch {
                            delay(1000)
                            binding.headerLayout.viewBinding.toggle.isClickable = true
                            isUpdating = false
                        }
                    }
                }
            }
        }

        // Icon and summary show only when isPublic is exactly 1; any other value hides them.
        // Status 4 later overrides both to INVISIBLE, which keeps their layout space.
        binding.headerLayout.viewBinding.icon.visibility = if (project.isPublic == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.headerLayout.viewBinding.summary.visibility = if (project.isPublic == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The list starts hidden, and only statuses 3 and 4 show it; any other status shows
        // neither a list nor a fragment.
        binding.listView.visibility = View.GONE
        when (project.status) {
            2 -> {
                // Status 2 adds the selector into fragmentContainer with the last flag false,
                // while the select-artist paths start it in choiceContainer with true.
                addFragment(
                    EmployerAppliedArtistSelectorFragment.newInstance(
                        null,
                        null,
                        project,
                        data.artistTypeList,
                        false
                    ), ViewIds.fragmentContainer
                )
            }

            3 -> {
                binding.listView.visibility = View.VISIBLE
                showWorkingArtistList()
            }

            4 -> {
                binding.headerLayout.viewBinding.icon.visibility = View.INVISIBLE
                binding.headerLayout.viewBinding.summary.visibility = View.INVISIBLE
                binding.listView.visibility = View.VISIBLE
                showEmployerArtists(data)
            }
        }
    }

    /**
     * Builds the completed-artist list: the adapter gets true as its first flag, and tapping an
     * artist opens that artist's station detail, skipped when stationId is null.
     */
    private fun showEmployerArtists(data: EmployerStationDetailResp) {
        workingArtistAdapterEmployer = AcceptedArtistAdapter(
            true,
            onItemClicked = {
                val id = viewModel.stationId ?: return@AcceptedArtistAdapter
                StationDetailNavigator.openArtistStationDetail(
                    this,
                    id,
                    it.uid
                )
            },
            onPayClicked = {

            },
            onSelectArtistClicked = {

            }
        )
        binding.listView.apply {
            adapter = workingArtistAdapterEmployer
            layoutManager = LinearLayoutManager(this@EmployerStationDetailActivity)
        }
        viewModel.completedArtistList().observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingBlocked()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    // A null response or beginList gives an empty list.
                    workingArtistAdapterEmployer.setItems(it.data?.beginList?.map { artist ->
                        AcceptedArtistAdapter.ArtistInfo(artist)
                    } ?: emptyList())
                    // Unlike the working list, the empty view stays hidden here even when there
                    // are no items.
                    workingArtistAdapterEmployer.setEmptyViewVisible(false)
                    // The footer view holder can be absent, and then the tip footer
                    // is simply not bound.
                    workingArtistAdapterEmployer.footerViewHolder?.setTexts(
                        data.project.tipTitle,
                        data.project.tipDetail
                    )
                }

                ResourceStatus.ERROR -> {
                    showToast(it.message.orEmpty())
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Builds the working-artist list with false as the adapter's first flag. Its select-artist
     * action starts the selector fragment tagged "choice" from the latest loaded detail, and does
     * nothing if no detail is loaded yet.
     */
    private fun showWorkingArtistList() {
        workingArtistAdapterEmployer = AcceptedArtistAdapter(
            false,
            onItemClicked = {
                val id = viewModel.stationId ?: return@AcceptedArtistAdapter
                StationDetailNavigator.openArtistStationDetail(this, id, it.uid)
            },
            onPayClicked = {

            },
            onSelectArtistClicked = {
                val employerStationDetailResp = viewModel.stationDetail.value?.data
                if (employerStationDetailResp != null) {
                    startFragment(
                        EmployerAppliedArtistSelectorFragment.newInstance(
                            null,
                            null,
                            employerStationDetailResp.project,
                            employerStationDetailResp.artistTypeList,
                            true
                        ), "choice", ViewIds.choiceContainer
                    )
                }
            }
        )
        binding.listView.apply {
            adapter = workingArtistAdapterEmployer
            layoutManager = LinearLayoutManager(this@EmployerStationDetailActivity)
        }
        viewModel.workingArtistList().observe(this) { res ->
            when (res.status) {
                ResourceStatus.LOADING -> {
                    showLoadingBlocked()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    val list = ArrayList<StationWorkingArtist>()
                    // A null response or stationList gives an empty list.
                    list.addAll(res.data?.stationList ?: emptyList())
                    workingArtistAdapterEmployer.setItems(list.map { container ->
                        AcceptedArtistAdapter.ArtistInfo(container)
                    })
                    // The empty view shows only when no artist came back.
                    workingArtistAdapterEmployer.setEmptyViewVisible(list.isEmpty())
                    // The badge falls back to 0 when countNewApply is absent.
                    binding.badgeView.count = res.data?.countNewApply ?: 0
                    // Every successful load checks the list again for newly rejected artists.
                    notifyRejectedArtists(list)
                }

                ResourceStatus.ERROR -> {
                    showToast(res.message.orEmpty())
                    dismissLoading()
                }
            }
        }
    }

    /**
     * The uids already shown are kept as a JSON string list in PreferenceStore under a key built
     * from the project id. The check returns early when stationId is null.
     */
    private fun notifyRejectedArtists(workingArtistList: List<StationWorkingArtist>) {
        val projectId = viewModel.stationId ?: return
        // 本地记录已提示过的被拒绝艺人，记录中的艺人不会再弹Dialog提示
        val localRejectedKey = PreferenceStore.ProjectKeys.terminateKey(projectId)
        val temp: MutableList<String> = ArrayList()
        val names = ArrayList<String>()
        // 获取本地记录
        val local = PreferenceStore.get(localRejectedKey, "")
        // A missing or empty stored value, or one that fails to parse into a list, is treated as
        // no uids.
        val localUids = if (!local.isNullOrEmpty()) {
            val type = Types.newParameterizedType(List::class.java, String::class.java)
            JsonHelper.fromString<List<String>>(local, type, false) ?: emptyList()
        } else {
            emptyList()
        }

        workingArtistList.forEach {
            // 将新拒绝、且本地没有记录的艺人进行通知
            if (it.status == OrderStatus2.ARTIST_REJECTED.id &&
                !localUids.contains(it.detail.uid)
            ) {
                temp.add(it.detail.uid)
                names.add(it.detail.name)
            }
        }

        if (names.isNotEmpty()) {
            val nameMessage: String
            // For names [A, B, C] the text is " A、B 等3人 "; a single name gives " A ".
            if (names.size == 1) {
                nameMessage = " ${names[0]} "
            } else {
                nameMessage = " ${names[0]}、${names[1]} 等${names.size}人 "
            }
            BasicAlertDialogFragment.FACTORY.create(
                message = getString(StringRes.rejectedArtistsMessage, nameMessage),
                confirmButtonText = getString(StringRes.rejectedArtistsRemove)
            ).show(supportFragmentManager, null)
        }

        // 存入新记录
        temp.addAll(localUids)
        // New uids go first, followed by the old ones, and the key is rewritten on every call even
        // when nothing new was found; a null JSON result stores "".
        PreferenceStore.put(localRejectedKey, temp.toJson() ?: "")
    }

    private fun onTitleBoardClicked() {
        // Nothing opens when stationId is null.
        ProjectDetailRouter.openProjectDetail(this, viewModel.stationId ?: return)
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    /**
     * The offset is 0 when the app bar is fully expanded and grows more negative as it collapses,
     * so abs() gives the distance scrolled.
     */
    private fun onAppBarOffsetChanged(layout: AppBarLayout, offset: Int) {
        // 滚动超过该距离后切换为顶部标题
        val threshold = 33.dpToPx(this)
        // With a 33 dp threshold of 99 px, an offset of -50 gives opacity ≈0.51. Because that is
        // below the threshold, the header switch stays visible at alpha ≈0.49. An offset of -150
        // gives ≈1.52, so the top title shows at alpha ≈0.52 and reaches alpha 1 at twice the
        // threshold.
        val opacity = abs(offset).toFloat() / threshold
        if (abs(offset) >= threshold) {
            binding.headerLayout.viewBinding.switchContainer.visibility = View.INVISIBLE
            binding.titleView.visibility = View.VISIBLE
            binding.titleView.alpha = opacity - 1
        } else {
            binding.headerLayout.viewBinding.switchContainer.visibility = View.VISIBLE
            binding.titleView.visibility = View.INVISIBLE
            binding.headerLayout.viewBinding.switchContainer.alpha = 1 - opacity
        }
    }

    private fun initView() {
        // Tapping the header container acts as back.
        binding.headerContainer.setOnDebouncedClick { onBackClicked() }
        binding.headerLayout.viewBinding.switchContainer.setOnDebouncedClick { onTitleBoardClicked() }
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset ->
            onAppBarOffsetChanged(layout, offset)
        })

        // This is the only observer of the detail, and it is registered before the first
        // refreshTrigger call in onCreate. That order ensures the first load is bound.
        viewModel.stationDetail.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoadingBlocked()
                }

                ResourceStatus.SUCCESS -> {
                    // The view binding happens before the loading indicator is dismissed.
                    bindStationDetail(it.data)
                    dismissLoading()
                }

                ResourceStatus.ERROR -> {
                    showToast(it.message.orEmpty())
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Events are delivered on the main thread because the handlers touch views and fragment
     * transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            // 重新加载详情
            13 -> {
                viewModel.refreshTrigger.call()
            }

            // 展示选择画师页面
            17 -> {
                // Does the same as the working list's select-artist action, and does nothing if no
                // detail has loaded.
                val employerStationDetailResp = viewModel.stationDetail.value?.data
                if (employerStationDetailResp != null) {
                    startFragment(
                        EmployerAppliedArtistSelectorFragment.newInstance(
                            null,
                            null,
                            employerStationDetailResp.project,
                            employerStationDetailResp.artistTypeList,
                            true
                        ), "choice", ViewIds.choiceContainer
                    )
                }
            }

            // 重新加载详情
            36 -> {
                viewModel.refreshTrigger.call()
            }
        }
    }

    override fun finish() {
        super.finish()
        // The close animation is applied after super.finish(), so it covers every way the activity
        // finishes.
        overrideCloseAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setEdgeToEdge(window, false)
        InsetsUtils.setStatusBarColor(
            window,
            getColor(ColorRes.statusBar)
        )
        // xor flips the light-status-bar flag relative to its current value: it is set if it was
        // clear, and cleared if it was set.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        binding = EmployerStationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        InsetsUtils.padViewFromInsets(binding.root)
        // The id must be stored before initView and the first load, because navigation, the
        // rejection key and the detail request all read viewModel.stationId.
        viewModel.stationId = args.projectId
        initView()
        // The first load starts only after the observers are attached.
        viewModel.refreshTrigger.call()
    }
}
