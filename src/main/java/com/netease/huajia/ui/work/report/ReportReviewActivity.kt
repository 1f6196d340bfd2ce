/*
 * Shows a list of file paths in a ViewPager for review and returns the edited list to the caller
 * as an activity result. The caller launches it through start, which packs the paths and the
 * starting index into the intent. onCreate reads them, fills the adapter with one item per path
 * and wires the page, back and delete handlers, each holding this activity. handleResult packs the
 * adapter's current paths into RESULT_OK data, which getResultPaths reads back.
 */
package com.netease.huajia.ui.work.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.R
import app.ui.base.BaseActivity
import coil.imageLoader
import ui.util.setOnDebouncedClick

class ReportReviewActivity: BaseActivity() {

    companion object {
        const val EXTRA_FILE_PATHS = "file_paths"
        const val EXTRA_CURRENT = "current"
        const val EXTRA_RESULT_PATHS = "result_paths"

        /**
         * The list is copied into an ArrayList because putStringArrayListExtra takes only that
         * type; the result arrives in activity's onActivityResult under requestCode.
         */
        fun start(requestCode: Int, activity: BaseActivity, list: List<String>, current: Int) {
            val intent = Intent(activity, ReportReviewActivity::class.java)
            val paths = ArrayList<String>()
            paths.addAll(list)
            intent.putStringArrayListExtra(EXTRA_FILE_PATHS, paths)
            intent.putExtra(EXTRA_CURRENT, current)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Returns null if data carries no EXTRA_RESULT_PATHS.
         */
        fun getResultPaths(data: Intent): ArrayList<String>? {
            return data.getStringArrayListExtra(EXTRA_RESULT_PATHS)
        }
    }

    lateinit var reviewAdapter: ReportReviewAdapter
    internal val pageIndex = MutableLiveData<Int>()
    private var pageCount = 0

    /**
     * Only sets the result and does not finish, so the last call before the activity closes
     * decides what the caller gets.
     */
    fun handleResult() {
        val intent = Intent()
        val resultPaths = ArrayList<String>()
        resultPaths.addAll(reviewAdapter.getPaths())
        intent.putStringArrayListExtra(EXTRA_RESULT_PATHS, resultPaths)
        setResult(Activity.RESULT_OK, intent)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_review)
        val paths = intent.getStringArrayListExtra(EXTRA_FILE_PATHS)
        val current = intent.getIntExtra(EXTRA_CURRENT, 0)
        // With no paths there is nothing to show, so the activity closes at once; a missing
        // EXTRA_CURRENT falls back to page 0.
        if (paths == null) {
            finish()
            return
        }
        reviewAdapter = ReportReviewAdapter(imageLoader)
        findViewById<ViewPager>(R.id.viewPager)!!
            .run {
                adapter = reviewAdapter
                addOnPageChangeListener(ReportPageChangeListener(this@ReportReviewActivity, paths))
            }

        reviewAdapter.setItems(paths.map { ReportReviewAdapter.Item(it) })

        pageIndex.observe(this, PageIndexObserver(this))
        findViewById<ImageView>(R.id.back)!!.setOnDebouncedClick(onClick = BackClickListener(this))
        findViewById<ImageView>(R.id.del)!!.setOnDebouncedClick(onClick = DeleteClickListener(this))

        // Done only after the adapter has its items, so the pager has a page at index current to
        // move to; pageIndex is then set to the same value.
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = current
        pageIndex.value = current
    }


}
