package postdetail

import androidx.fragment.app.FragmentManager
import app.dialog.BasicAlertDialogFragment
import app.util2.AppContext
import com.netease.huajia.R

/** Asks before blocking a post on the older post page; no file holds it, written from its caller. */
object BlockPostConfirmDialog {
    fun show(manager: FragmentManager, onConfirmed: () -> Unit) {
        val context = AppContext.appContext
        BasicAlertDialogFragment(
            title = context.getString(R.string.feed_block_type_feed),
            description = context.getString(R.string.feed_block_feed_title),
            positiveText = context.getString(R.string.confirm),
            onPositiveClicked = onConfirmed,
            negativeText = context.getString(R.string.feed_block_author_cancel),
        ).show(manager)
    }
}
