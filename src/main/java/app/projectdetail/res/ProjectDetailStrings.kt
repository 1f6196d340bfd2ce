package app.projectdetail.res

import com.netease.huajia.R

/** The project detail's texts its delete confirmation reads. */
object ProjectDetailStrings {
    val deleteArtworkTitle: Int = R.string.delete
    val deleteArtworkMessage: Int = R.string.physical_deletion_confirm_message
}
