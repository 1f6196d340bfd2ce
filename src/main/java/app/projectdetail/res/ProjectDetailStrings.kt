package app.projectdetail.res

import com.netease.huajia.R

/** The project detail's texts its delete confirmation and quick action menu read. */
object ProjectDetailStrings {
    val deleteArtworkTitle: Int = R.string.delete
    val deleteArtworkMessage: Int = R.string.physical_deletion_confirm_message
    val edit: Int = R.string.edit
    val feedback: Int = R.string.mine_feedback
    val pause: Int = R.string.project_detail_pause
    val resume: Int = R.string.project_detail_resume
}
