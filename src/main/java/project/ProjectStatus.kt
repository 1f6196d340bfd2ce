/*
 * Enumerates project statuses, each tied to a string code that serves as its Identifiable2 id,
 * plus string resources for a title and description and a drawable for a sample image.
 */
package project

import app.build.Identifiable2

/**
 * Codes run "0" to "4" in declaration order, but id returns the code string, not the ordinal.
 */
enum class ProjectStatus(private val code: String, val titleResId: Int, val descResId: Int, val sampleImgResId: Int) :
    Identifiable2<String> {
    PRESALE("0", resources.Strings.presaleTitle, resources.Strings.presaleDesc, resources.Drawables.presaleSample),
    PENDING_SUBMIT("1", resources.Strings.pendingSubmitTitle, resources.Strings.pendingSubmitDesc, resources.Drawables.pendingSubmitSample),
    PENDING_RECEIVE("2", resources.Strings.pendingReceiveTitle, resources.Strings.pendingReceiveDesc, resources.Drawables.pendingReceiveSample),
    WEEK_DEADLINE("3", resources.Strings.weekDeadlineTitle, resources.Strings.weekDeadlineDesc, resources.Drawables.weekDeadlineSample),
    RECEIVE_CALENDAR("4", resources.Strings.receiveCalendarTitle, resources.Strings.receiveCalendarDesc, resources.Drawables.receiveCalendarSample);

    override val id: String
        get() = code
}
