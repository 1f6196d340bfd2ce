/*
 * Holds the string resource ids of the commission list's five stage tabs, each as an Int property
 * bound to one R.string entry.
 */
package projectlist

import com.netease.huajia.R

/** The published commission list's tab names. */
object ProjectStrings {
    val tabWaitToStart: Int = R.string.project_tab_wait_to_start
    val tabOngoing: Int = R.string.project_tab_ongoing
    val tabWaitToReview: Int = R.string.project_tab_wait_to_review
    val tabFinished: Int = R.string.project_tab_finished
    val tabAbort: Int = R.string.project_tab_abort
}
