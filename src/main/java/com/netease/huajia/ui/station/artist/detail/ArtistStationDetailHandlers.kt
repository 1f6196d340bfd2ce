package com.netease.huajia.ui.station.artist.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider
import app.checkstation.CheckStationViewModel
import app.checkstation.ReviewDialog
import app.common.showToast
import app.event.CommonEvent
import app.share.TextConfirmDialog
import app.route.ProjectDetailRouter
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.R
import com.netease.huajia.model.ArtistStationDetailResp
import com.netease.huajia.model.OrderReviewResp
import com.netease.huajia.model.Step
import com.netease.huajia.model.StepFile
import com.netease.huajia.project_station_detail.common.ui.CheckHistoryActivity
import com.netease.huajia.project_station_detail.common.ui.CheckRejectActivity
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.UserDetailRouter
import composable.dialog.PhotoPickingMethodSelectorDialog
import org.greenrobot.eventbus.EventBus
import resource.Resource
import resource.ResourceStatus

// The listeners and observers that ArtistStationDetailActivity constructs with itself.
/** Shows the detail as it loads: the loading dialog, then the page or the server's message. */
internal class ViewModelStateObserver(private val activity: ArtistStationDetailActivity) :
    Observer<Resource<ArtistStationDetailResp>> {
    override fun onChanged(value: Resource<ArtistStationDetailResp>) {
        when (value.status) {
            ResourceStatus.LOADING -> activity.showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                activity.dismissLoading()
                activity.refreshUI(value.data)
            }
            ResourceStatus.ERROR -> {
                activity.dismissLoading()
                activity.showToast(value.message.orEmpty())
            }
        }
    }
}

/**
 * A page's work opens its file, its delete takes it off the step; the step's upload picks new works, its submit sends it for checking; a step's
 * check history opens the list of its checks, its reject entry the reject form (its result comes back to the activity),
 * its pass the pass; the review page's button sends the review.
 */
internal class PagerItemClickListener(private val activity: ArtistStationDetailActivity) :
    ArtistStationDetailPagerAdapter.ItemClickListener {
    override fun onFileClick(file: StepFile) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(file.fileUrl)))
    }

    override fun onHistoryClick(step: Step) {
        val resp = activity.viewModel.viewState.value?.data ?: return
        CheckHistoryActivity.start(activity, resp.project.id, resp.artistInfo.uid, step.uploadStep)
    }

    override fun onRejectClick(step: Step) {
        val intent = Intent(activity, CheckRejectActivity::class.java).putExtra("history_id", step.historyId ?: 0L)
        activity.startActivityForResult(intent, ArtistStationDetailActivity.REJECT_REQUEST_CODE)
    }

    /**
     * 通过 on the last step asks to take the final works, on another opens the pass dialog (with an optional note);
     * either way the station loads again.
     */
    override fun onPassClick(step: Step) {
        val order = activity.viewModel.viewState.value?.data?.order ?: return
        val historyId = step.historyId ?: 0L
        val onPassed: (String) -> Unit = { message ->
            activity.showToast(message)
            activity.viewModel.request.refresh()
            EventBus.getDefault().post(CommonEvent(13))
        }
        if (order.currentStep == order.totalStep) {
            TextConfirmDialog(activity, "确认收稿吗？", "确认后，视为您认可画师终稿，系统支付全部稿酬，画师将有权不对稿件进行任何修改。") {
                ViewModelProvider(activity)[CheckStationViewModel::class.java].pass(historyId, null).observe(activity) {
                    if (it.status == ResourceStatus.SUCCESS) onPassed(it.data.orEmpty())
                    if (it.status == ResourceStatus.ERROR) activity.showToast(it.message.orEmpty())
                }
            }.show()
        } else {
            ReviewDialog(activity, historyId, onPassed).show()
        }
    }

    override fun onDeleteClick(file: StepFile) {
        activity.viewModel.deleteWork(file.id).observe(activity, ReloadObserver(activity))
    }

    override fun onSubmitClick() {
        activity.viewModel.submit().observe(activity, ReloadObserver(activity))
    }

    /** The step's upload: the camera, the album (the works the step still takes) or a file, each up to MAX_WORK_SIZE. */
    override fun onUploadClick(step: Step) {
        val left = ArtistStationDetailPagerAdapter.MAX_WORKS - if (step.status == 3) 0 else step.files.size
        val maxSize = ArtistStationDetailPagerAdapter.MAX_WORK_SIZE
        PhotoPickingMethodSelectorDialog(
            onCameraClicked = { activity.mediaPicker.launchCamera(singlePhotoSizeMax = maxSize) },
            onAlbumClicked = { activity.mediaPicker.launchPhotoPicker(maxSelectableCount = left, singlePhotoSizeMax = maxSize, confirmButtonText = "上传") },
            onFileManagerClicked = { activity.mediaPicker.launchAppFilePicker(singleFileSizeMax = maxSize) },
        ).showIn(activity.supportFragmentManager)
    }

    override fun onSubmitComment(score1: Int, score2: Int, score3: Int, content: String?) {
        activity.submitComment(score1, score2, score3, content)
    }
}

/** A step of the plan turns the pager to that step's page, where there is one. */
internal class StepClickListener(private val activity: ArtistStationDetailActivity) :
    (ArtistStationStepsAdapter.Item) -> Unit {
    override fun invoke(item: ArtistStationStepsAdapter.Item) {
        val page = activity.pagerAdapter.pageOfStep(item.step.step)
        if (page >= 0) activity.viewPager.currentItem = page
    }
}

internal class BackClickHandler(private val activity: ArtistStationDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) = activity.finish()
}

/** The title board opens the project's detail page. */
internal class TitleBoardClickHandler(private val activity: ArtistStationDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val resp = activity.viewModel.viewState.value?.data ?: return
        ProjectDetailRouter.openProjectDetailBasic(activity, resp.project.id)
    }
}

/** Opens the chat with the other side of the order: the employer for the artist, the artist for the employer. */
internal class ImClickHandler(private val activity: ArtistStationDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val resp = activity.viewModel.viewState.value?.data ?: return
        ChatRouter.openChatWithExtras(activity, if (activity.isEmployer) resp.artistInfo.accid else resp.employer.accid)
    }
}

/** Turning to a step's page scrolls the step list to that step. */
internal class PageChangeListener(private val activity: ArtistStationDetailActivity) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val step = activity.pagerAdapter.stepAt(position) ?: return
        val index = activity.stepsAdapter.currentList.indexOfFirst { it.step.step == step }
        if (index >= 0) activity.stepList.smoothScrollToPosition(index)
    }
}

/** The artist's name opens the artist's page. */
internal class ArtistNameClickHandler(private val activity: ArtistStationDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val resp = activity.viewModel.viewState.value?.data ?: return
        UserDetailRouter.openUserDetail(activity, UserDetailRouter.FromPage.OTHER, resp.artistInfo.uid)
    }
}

/** The toolbar's project name fades in as the header collapses. */
internal class AppBarOffsetListener(private val activity: ArtistStationDetailActivity) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        activity.projectNameTitle.alpha = if (range == 0) 1f else -verticalOffset / range.toFloat()
    }
}

/** The review page names each score as the server's review config describes it. */
internal class ProjectConfigObserver(private val activity: ArtistStationDetailActivity) :
    Observer<Resource<OrderReviewResp>> {
    override fun onChanged(value: Resource<OrderReviewResp>) {
        if (value.status == ResourceStatus.SUCCESS) activity.pagerAdapter.setReviewConfig(value.data)
    }
}

/** After a review is sent the page loads again; a refusal shows the server's message. */
internal class SubmitCommentObserver(private val activity: ArtistStationDetailActivity) :
    Observer<Resource<String>> {
    override fun onChanged(value: Resource<String>) {
        when (value.status) {
            ResourceStatus.LOADING -> activity.showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                activity.dismissLoading()
                activity.showToast(value.data.orEmpty().ifEmpty { activity.getString(R.string.station_review_sent) })
                activity.viewModel.request.refresh()
            }
            ResourceStatus.ERROR -> {
                activity.dismissLoading()
                activity.showToast(value.message.orEmpty())
            }
        }
    }
}


/** Works uploaded, a work deleted or a step submitted loads the station again; a refusal shows the server's message. */
internal class ReloadObserver(private val activity: ArtistStationDetailActivity) : Observer<Resource<String>> {
    override fun onChanged(value: Resource<String>) {
        when (value.status) {
            ResourceStatus.LOADING -> activity.showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                activity.dismissLoading()
                activity.viewModel.request.refresh()
            }
            ResourceStatus.ERROR -> {
                activity.dismissLoading()
                activity.showToast(value.message.orEmpty())
            }
        }
    }
}
