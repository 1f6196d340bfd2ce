/*
 * Starts ReportReviewActivity straight from an intent holding a path list and a current index. The
 * tests click its delete and back views and read what it hands back through getResultPaths. The
 * page counter shows the one-based position over the count that remains, so deleting index 1 of
 * three leaves "2/2". The cases are dropping one of several pictures, dropping the only picture,
 * and starting with no path list.
 */
package com.netease.huajia.ui.work.report

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.netease.huajia.R
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older report screen's picture review. Nothing in the app opens it (its only caller would be the older report
 * screen, which stays pending and does not name it), so it is started with the intent its `start` builds.
 */
@RunWith(RobolectricTestRunner::class)
class ReportReviewActivityTest {

    private fun open(paths: ArrayList<String>?, current: Int = 0): Activity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ReportReviewActivity::class.java)
        // A null list leaves the extra off entirely, which is the case
        // withoutPathsTheScreenClosesAtOnce covers.
        if (paths != null) intent.putStringArrayListExtra(ReportReviewActivity.EXTRA_FILE_PATHS, paths)
        intent.putExtra(ReportReviewActivity.EXTRA_CURRENT, current)
        return Robolectric.buildActivity(ReportReviewActivity::class.java, intent).setup().get()
    }

    /**
     * This is null when the activity set no result intent at all, which the tests keep distinct
     * from an empty list.
     */
    private fun result(page: Activity): List<String>? =
        shadowOf(page).resultIntent?.let { ReportReviewActivity.getResultPaths(it) }

    @Test
    fun aDroppedPictureIsLeftOutOfTheResult() {
        val page = open(arrayListOf("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"), current = 1)
        // Index 1 shows as "2/3" because the counter is one-based.
        assertTrue(Screen.dump(), Screen.shows("2/3"))
        page.findViewById<View>(R.id.del)!!.performClick()
        // After b is removed, c moves into the second place and the count drops to two.
        assertTrue(Screen.dump(), Screen.shows("2/2"))
        page.findViewById<View>(R.id.back)!!.performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(listOf("/sdcard/a.jpg", "/sdcard/c.jpg"), result(page))
    }

    @Test
    fun droppingTheLastPictureClosesWithNone() {
        val page = open(arrayListOf("/sdcard/a.jpg"))
        assertTrue(Screen.shows("1/1"))
        page.findViewById<View>(R.id.del)!!.performClick()
        assertTrue(page.isFinishing)
        // Removing the last picture finishes the screen without a back tap and hands back an empty
        // list, not null.
        assertEquals(emptyList<String>(), result(page))
    }

    @Test
    fun withoutPathsTheScreenClosesAtOnce() {
        val page = open(null)
        assertTrue(page.isFinishing)
        assertEquals(null, result(page))
    }
}
