/*
 * Builds the screen for posting a self-recommendation: a description, up to nine images, one type
 * tag, a schedule and an optional remuneration. Images, schedule dates and type tags are held in
 * PostViewModel LiveData, which the observers push back into the adapters and date labels. Each
 * user change (text, tag pick, date, image add or delete) calls updatePostButtonState, so the post
 * button is enabled only when every required input is present. onCreate must obtain the view model
 * and run setupViews before observeData, because the adapters are lateinit fields created in
 * setupViews. Submitting observes the view model's result LiveData, showing loading, closing on
 * success or reporting errors.
 */
package com.netease.huajia.ui.projects.self_recommend

import ag.WorkLauncher
import al.PostViewModel
import al.SelfRecommendTagAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ce.showMessage
import app.common.showToast
import cm.DateUtils
import cm.throttleClick
import com.netease.huajia.R
import com.netease.huajia.model.SelfRecommendTypeTag
import com.netease.huajia.ui.photo.local.LocalImageReviewActivity
import dd.ConfirmDialog
import resource.Resource
import resource.ResourceStatus
import org.greenrobot.eventbus.EventBus
import jk.ImageSelectAdapter
import pl.TextChangedWatcher
import java.util.Date
import wj.DatePickerDialog
import app.ui.base.BaseActivity
import zi.EventMessage

class SelfRecommendPostActivity : BaseActivity() {

    companion object

    private lateinit var viewModel: PostViewModel
    private lateinit var imageSelectAdapter: ImageSelectAdapter
    private lateinit var typeTagAdapter: SelfRecommendTagAdapter
    private lateinit var scheduleAdapter: SelfRecommendTagAdapter
    /**
     * Fixed schedule presets added in observeData; their ids 1001 to 1005 are the cases switched
     * on in the scheduleAdapter selection callback.
     */
    private val scheduleTags = ArrayList<SelfRecommendTypeTag>()

    private val workLauncher: WorkLauncher by lazy {
        // Picked media are appended to the current image list rather than replacing it, and items
        // whose media or url is null are dropped; writing imageList then refreshes the grid
        // through onImagesChanged.
        WorkLauncher(this) { mediaManagements ->
            val list = ArrayList<String>()
            list.addAll(viewModel.imageList.value ?: emptyList())
            list.addAll(mediaManagements.mapNotNull { it.media?.url })
            viewModel.imageList.value = list
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        imageSelectAdapter = ImageSelectAdapter(
            9,
            viewContext = viewContext(),
            onAdd = {
                workLauncher.pickImages(
                    imageMaxCount = 9 - imageSelectAdapter.images.size,
                    enableCrop = false,
                    allowRotation = true,
                    elementGap = true,
                )
            },
            onItemClicked = { position ->
                LocalImageReviewActivity.start(
                    1,
                    this,
                    imageSelectAdapter.images,
                    position,
                )
            },
            onDataChange = {
                updatePostButtonState()
            },
            onDeleteCompleted = {
                viewModel.imageList.value = imageSelectAdapter.images
            }
        )
        findViewById<RecyclerView>(R.id.imageList).apply {
            adapter = imageSelectAdapter
            layoutManager = GridLayoutManager(this@SelfRecommendPostActivity, 3)
        }

        typeTagAdapter = SelfRecommendTagAdapter(
            onItemSelected = {
                updatePostButtonState()
            }
        )
        findViewById<RecyclerView>(R.id.typeList).apply {
            adapter = typeTagAdapter
            layoutManager = LinearLayoutManager(this@SelfRecommendPostActivity, RecyclerView.HORIZONTAL, false)
        }

        scheduleAdapter = SelfRecommendTagAdapter(
            onItemSelected = {
                when (it.id) {
                    1001 -> {
                        viewModel.scheduleStart.value = Date()
                        viewModel.scheduleEnd.value = DateUtils.endOfWeek(Date())
                    }
                    1002 -> {
                        viewModel.scheduleStart.value = Date()
                        viewModel.scheduleEnd.value = DateUtils.endOfMonth(Date())
                    }
                    1003 -> {
                        viewModel.scheduleStart.value = Date()
                        viewModel.scheduleEnd.value = DateUtils.monthsLater(Date(), 3)
                    }
                    1004 -> {
                        viewModel.scheduleStart.value = Date()
                        viewModel.scheduleEnd.value = DateUtils.endOfYear(Date())
                    }

                    1005 -> {
                        // The undecided preset clears both dates, yet the post button can still be
                        // enabled because a schedule tag remains selected.
                        viewModel.scheduleStart.value = null
                        viewModel.scheduleEnd.value = null
                    }
                }
                updatePostButtonState()
            }
        )
        findViewById<RecyclerView>(R.id.scheduleList).apply {
            adapter = scheduleAdapter
            layoutManager = LinearLayoutManager(this@SelfRecommendPostActivity, RecyclerView.HORIZONTAL, false)
        }
        findViewById<TextView>(R.id.scheduleStart).throttleClick {
            val dialog = DatePickerDialog(this, getString(R.string.choose_schedule_date), viewModel.scheduleStart.value) {
                // A start later than the current end is rejected with a toast and nothing changes;
                // when no end is set any start is accepted.
                if (viewModel.scheduleEnd.value != null && it > viewModel.scheduleEnd.value!!) {
                    showToast(getString(R.string.schedule_date_error))
                } else {
                    viewModel.scheduleStart.value = it
                    scheduleAdapter.refresh()
                    updatePostButtonState()
                }
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.scheduleEnd).throttleClick {
            val dialog = DatePickerDialog(this, getString(R.string.choose_schedule_date), viewModel.scheduleEnd.value) {
                // The mirror check: an end earlier than the current start is refused, so start
                // never exceeds end through these pickers.
                if (viewModel.scheduleStart.value != null && it < viewModel.scheduleStart.value!!) {
                    showToast(getString(R.string.schedule_date_error))
                } else {
                    viewModel.scheduleEnd.value = it
                    scheduleAdapter.refresh()
                    updatePostButtonState()
                }
            }
            dialog.show()
        }
        findViewById<EditText>(R.id.desc).addTextChangedListener(TextChangedWatcher {
            updatePostButtonState()
        })
        // Touches are routed through onEditTouch so a long description can scroll inside the
        // field.
        findViewById<EditText>(R.id.desc).setOnTouchListener { v, e -> onEditTouch(v, e) }
        findViewById<RelativeLayout>(R.id.back).throttleClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.post).throttleClick {
            submitPost()
        }
    }

    private fun observeData() {
        scheduleTags.add(SelfRecommendTypeTag(1001, "本周"))
        scheduleTags.add(SelfRecommendTypeTag(1002, "本月"))
        scheduleTags.add(SelfRecommendTypeTag(1003, "三月"))
        scheduleTags.add(SelfRecommendTypeTag(1004, "今年"))
        scheduleTags.add(SelfRecommendTypeTag(1005, "待议", true))
        // Presets are added here, after setupViews has created scheduleAdapter; calling this
        // earlier would hit an uninitialized lateinit field.
        scheduleAdapter.submitList(scheduleTags)

        imageSelectAdapter.refresh()

        // Each LiveData observer is tied to this activity's lifecycle and rewrites the matching
        // label or adapter whenever the view model value changes.
        viewModel.scheduleStart.observe(this) {
            onScheduleStartChanged(it)
        }
        viewModel.scheduleEnd.observe(this) {
            onScheduleEndChanged(it)
        }
        viewModel.typeTags.observe(this) {
            onTypeTagsChanged(it)
        }
        viewModel.imageList.observe(this) {
            onImagesChanged(it)
        }
    }

    private fun onScheduleStartChanged(startDate: Date?) {
        findViewById<TextView>(R.id.scheduleStart).text = DateUtils.format(startDate, "yyyy-MM-dd")
    }

    private fun onScheduleEndChanged(endDate: Date?) {
        findViewById<TextView>(R.id.scheduleEnd).text = DateUtils.format(endDate, "yyyy-MM-dd")
    }

    private fun onTypeTagsChanged(result: Resource<List<SelfRecommendTypeTag>>) {
        when (result.status) {
            ResourceStatus.LOADING -> {

            }
            ResourceStatus.SUCCESS -> {
                // A success with null data returns early, keeping whatever tags the adapter
                // already shows.
                val tags = result.data ?: return
                typeTagAdapter.submitList(tags)
            }
            ResourceStatus.ERROR -> {}
        }
    }

    private fun onImagesChanged(images: List<String>?) {
        if (images == null) return
        imageSelectAdapter.setItems(images)
    }

    private fun onSubmitResult(result: Resource<*>) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                EventBus.getDefault()
                        .post(EventMessage(31))
                hideLoading()
                showToast(getString(R.string.post_success))
                finish()
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                // For the day_limit code the message is shown in a confirm dialog; if that message
                // is null nothing is shown, since loading was already hidden above.
                if (result.code == "day_limit") {
                    val msg = result.message ?: return
                    ConfirmDialog.newInstance(
                            message = msg,
                            rightMsg = getString(R.string.ok),
                    ).show(supportFragmentManager, null)
                } else {
                    showMessage(result.message)
                }
            }
        }
    }

    private fun updatePostButtonState() {
        val desc = findViewById<EditText>(R.id.desc).text
        val images = imageSelectAdapter.images
        val type = typeTagAdapter.selectedTag()

        if (desc.isNotEmpty() && images.isNotEmpty() && type != null) {
            val schedule = scheduleAdapter.selectedTag()
            // Requires either a selected schedule tag or at least one manual date; with no tag and
            // both dates null the button stays disabled, while picking only an end date is enough
            // to enable it.
            if (schedule == null && viewModel.scheduleStart.value == null && viewModel.scheduleEnd.value == null) {
                findViewById<TextView>(R.id.post).isEnabled = false
            } else {
                findViewById<TextView>(R.id.post).isEnabled = true
            }
        } else {
            findViewById<TextView>(R.id.post).isEnabled = false
        }
    }

    // Lets the description field scroll its own text instead of the parent while it can scroll
    private fun onEditTouch(v: View, event: MotionEvent): Boolean {
        if (v.canScrollVertically(-1) || v.canScrollVertically(1)) {
            v.parent.requestDisallowInterceptTouchEvent(true)

            // On finger lift the parent may intercept again, so the hold lasts only for one
            // gesture.
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning false leaves the event to the EditText's own handling, so cursor placement and
        // selection still work.
        return false
    }

    private fun submitPost() {
        val remunerationStr = findViewById<EditText>(R.id.remuneration).text.toString()
        val content = findViewById<EditText>(R.id.desc).text.toString()
        val typeTag = typeTagAdapter.selectedTag()!!.id!!
        // An empty remuneration field is sent as null. Non-empty text that does not parse as an
        // Int is reported to the user and nothing is submitted.
        val remuneration = if (remunerationStr.isNotEmpty()) {
            remunerationStr.toIntOrNull() ?: run {
                showToast("请输入有效的报酬")
                return
            }
        } else {
            null
        }
        // Every submit creates a new LiveData and observes it with this activity as owner, so
        // results arrive only while the activity is alive.
        viewModel.submit(
                content = content,
                typeId = typeTag,
                remuneration = remuneration,
                images = imageSelectAdapter.images,
        ).observe(this) {
            onSubmitResult(it)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent is ignored even for request code 1, leaving the image list
        // unchanged.
        if (data == null) {
            return
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val images = LocalImageReviewActivity.parseResult(data)
            // The reviewed list replaces the whole image list, so deletions made in the review
            // screen take effect here through the imageList observer.
            viewModel.imageList.value = images
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_reommend_post)
        // Registers the launcher during onCreate, which also triggers its lazy construction before
        // any pick can be requested.
        workLauncher.register(this)
        // The view model is obtained before setupViews and observeData because their callbacks and
        // observers read its LiveData fields.
        viewModel = obtainViewModel(PostViewModel::class.java)
        setupViews()
        observeData()
    }
}
