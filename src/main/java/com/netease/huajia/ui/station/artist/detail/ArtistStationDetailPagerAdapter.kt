package com.netease.huajia.ui.station.artist.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.netease.huajia.R
import com.netease.huajia.model.AbortInfo
import com.netease.huajia.model.OrderReviewResp
import com.netease.huajia.model.ProjectInfo
import com.netease.huajia.model.Step
import com.netease.huajia.model.StepFile

/**
 * The station's pages for the order's status: one per upload step with its works (and its check
 * history, the employer's reject and pass, the artist's upload, delete and submit), the abort's details, a text (the project's or the review's), or the review form.
 */
class ArtistStationDetailPagerAdapter(
    private val context: Context,
    private val isEmployer: Boolean,
    private val listener: ItemClickListener,
) : PagerAdapter() {

    interface ItemClickListener {
        fun onFileClick(file: StepFile)

        fun onHistoryClick(step: Step)

        fun onRejectClick(step: Step)

        fun onPassClick(step: Step)

        fun onDeleteClick(file: StepFile)

        fun onSubmitClick()

        fun onUploadClick(step: Step)

        fun onSubmitComment(score1: Int, score2: Int, score3: Int, content: String?)
    }

    private sealed class Page {
        class StepPage(val step: Step) : Page()
        class ExtraPage(val extra: AbortInfo) : Page()
        class TextPage(val text: String) : Page()
        class ReviewPage(val project: ProjectInfo) : Page()
    }

    companion object {
        /** The works a step takes, and the size of each (50 MB). */
        const val MAX_WORKS = 10
        const val MAX_WORK_SIZE = 50 * 1024 * 1024L
    }

    private val pages = ArrayList<Page>()
    private var reviewConfig: OrderReviewResp? = null

    fun refresh() {
        pages.clear()
        notifyDataSetChanged()
    }

    fun setStepInfos(steps: List<Step>) {
        pages.addAll(steps.map { Page.StepPage(it) })
        notifyDataSetChanged()
    }

    fun appendExtra(extra: AbortInfo?) {
        if (extra != null) pages.add(Page.ExtraPage(extra))
        notifyDataSetChanged()
    }

    fun setExtra(extra: AbortInfo?) {
        pages.clear()
        appendExtra(extra)
    }

    fun bind(description: String? = null, note: String? = null) {
        (description ?: note)?.let { pages.add(Page.TextPage(it)) }
        notifyDataSetChanged()
    }

    fun setProject(project: ProjectInfo) {
        pages.add(Page.ReviewPage(project))
        notifyDataSetChanged()
    }

    /** The employer reviews with the employer's score names, the artist with the artist's. */
    fun setReviewConfig(config: OrderReviewResp?) {
        reviewConfig = config
        notifyDataSetChanged()
    }

    /** The page of the upload step [step], or -1. */
    fun pageOfStep(step: Int): Int = pages.indexOfFirst { it is Page.StepPage && it.step.uploadStep == step }

    /** The upload step shown at [position], if that page is a step's. */
    fun stepAt(position: Int): Int? = (pages.getOrNull(position) as? Page.StepPage)?.step?.uploadStep

    override fun getCount() = pages.size

    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        when (val page = pages[position]) {
            is Page.StepPage -> {
                column.addText(page.step.tipTitle)
                column.addText(page.step.tipDetail)
                // The artist's step still being uploaded (0): each work can be deleted, and the works sent for checking.
                val editable = !isEmployer && page.step.status == 0
                page.step.files.forEach { file ->
                    column.addText(file.fileName)?.setOnClickListener { listener.onFileClick(file) }
                    if (editable) column.addText(context.getString(R.string.station_work_delete))?.setOnClickListener { listener.onDeleteClick(file) }
                }
                // Its upload takes works up to MAX_WORKS; a rejected step's (3) starts it again with new works.
                val uploaded = if (page.step.status == 3) 0 else page.step.files.size
                if (!isEmployer && (page.step.status == 0 || page.step.status == 3) && uploaded < MAX_WORKS) {
                    column.addText(context.getString(R.string.station_upload_works, uploaded, MAX_WORKS))?.setOnClickListener { listener.onUploadClick(page.step) }
                }
                if (editable && page.step.files.isNotEmpty()) {
                    column.addText(context.getString(R.string.station_submit_review))?.setOnClickListener { listener.onSubmitClick() }
                }
                // A step that has been checked lists its checks; a step sent for checking (1) can be rejected or passed by the employer.
                if (page.step.stepHistory.isNotEmpty()) {
                    column.addText(context.getString(R.string.station_check_history))?.setOnClickListener { listener.onHistoryClick(page.step) }
                }
                if (isEmployer && page.step.status == 1) {
                    column.addText(context.getString(R.string.station_check_reject))?.setOnClickListener { listener.onRejectClick(page.step) }
                    column.addText(context.getString(R.string.station_check_pass))?.setOnClickListener { listener.onPassClick(page.step) }
                }
            }
            is Page.ExtraPage -> {
                column.addText(page.extra.tipTitle)
                column.addText(page.extra.tipDetail)
                column.addText(page.extra.fromUser)
                column.addText(page.extra.reasonType)
                column.addText(page.extra.reasonDesc)
            }
            is Page.TextPage -> column.addText(page.text)
            is Page.ReviewPage -> addReviewForm(column, page.project)
        }
        val view = ScrollView(context).apply { addView(column) }
        container.addView(view)
        return view
    }

    private fun addReviewForm(column: LinearLayout, project: ProjectInfo) {
        column.addText(project.name)
        val desc = reviewConfig?.let { if (isEmployer) it.employerDesc else it.artistDesc }
        val scores = listOf(desc?.score1, desc?.score2, desc?.score3).map { name ->
            column.addText(name)
            RatingBar(context).apply {
                numStars = 5
                stepSize = 1f
                column.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        val content = EditText(context).apply { setHint(R.string.station_review_hint) }
        column.addView(content)
        column.addView(Button(context).apply {
            setText(R.string.station_review_submit)
            setOnClickListener {
                listener.onSubmitComment(
                    scores[0].rating.toInt(), scores[1].rating.toInt(), scores[2].rating.toInt(),
                    content.text.toString()
                )
            }
        })
    }

    private fun LinearLayout.addText(text: String?): TextView? {
        if (text.isNullOrEmpty()) return null
        return TextView(context).also {
            it.text = text
            addView(it)
        }
    }
}
